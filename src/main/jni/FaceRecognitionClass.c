/*
 * FaceRecognitionClass: the face matcher behind szu.fr.android.FaceRecog.
 *
 * A face print is the mean grey level of each cell of a GRID x GRID grid laid over the square
 * grey face that FaceRecog hands in (64x64 bytes, one per pixel, row-major), stretched so that
 * the darkest cell is 0 and the brightest 255. Two prints are one face when their cells differ by
 * less than MATCH_THRESHOLD on average.
 */
#include <jni.h>

#define GRID 16
#define MATCH_THRESHOLD 24

/* Returns false when the model is ready; FaceRecog takes true as a failure. */
JNIEXPORT jboolean JNICALL Java_szu_fr_android_FaceRecog_frLoadModel(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_szu_fr_android_FaceRecog_frGetFeatureDim(JNIEnv *env, jobject self)
{
	return GRID * GRID;
}

JNIEXPORT jboolean JNICALL Java_szu_fr_android_FaceRecog_frExtractFacePrint(JNIEnv *env, jobject self,
		jbyteArray image, jbyteArray print)
{
	jsize length = (*env)->GetArrayLength(env, image);
	int side = 0;
	while ((side + 1) * (side + 1) <= length) {
		side++;
	}
	if (side < GRID || side * side != length || (*env)->GetArrayLength(env, print) < GRID * GRID) {
		return JNI_FALSE;
	}
	jbyte *pixels = (*env)->GetByteArrayElements(env, image, NULL);
	double means[GRID * GRID];
	double lowest = 255.0, highest = 0.0;
	for (int cell = 0; cell < GRID * GRID; cell++) {
		int top = (cell / GRID) * side / GRID, bottom = (cell / GRID + 1) * side / GRID;
		int left = (cell % GRID) * side / GRID, right = (cell % GRID + 1) * side / GRID;
		double sum = 0.0;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				sum += (unsigned char) pixels[y * side + x];
			}
		}
		means[cell] = sum / ((bottom - top) * (right - left));
		lowest = means[cell] < lowest ? means[cell] : lowest;
		highest = means[cell] > highest ? means[cell] : highest;
	}
	(*env)->ReleaseByteArrayElements(env, image, pixels, JNI_ABORT);
	jbyte values[GRID * GRID];
	for (int cell = 0; cell < GRID * GRID; cell++) {
		double span = highest - lowest;
		values[cell] = (jbyte) (unsigned char) (span > 0.0 ? (means[cell] - lowest) * 255.0 / span + 0.5 : 0.0);
	}
	(*env)->SetByteArrayRegion(env, print, 0, GRID * GRID, values);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_szu_fr_android_FaceRecog_frMatch(JNIEnv *env, jobject self,
		jbyteArray print1, jbyteArray print2)
{
	jsize length = (*env)->GetArrayLength(env, print1);
	if (length == 0 || length != (*env)->GetArrayLength(env, print2)) {
		return JNI_FALSE;
	}
	jbyte *first = (*env)->GetByteArrayElements(env, print1, NULL);
	jbyte *second = (*env)->GetByteArrayElements(env, print2, NULL);
	long difference = 0;
	for (jsize i = 0; i < length; i++) {
		int d = (int) (unsigned char) first[i] - (int) (unsigned char) second[i];
		difference += d < 0 ? -d : d;
	}
	(*env)->ReleaseByteArrayElements(env, print1, first, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, print2, second, JNI_ABORT);
	return difference < (long) MATCH_THRESHOLD * length ? JNI_TRUE : JNI_FALSE;
}
