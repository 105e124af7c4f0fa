# Sourced by .ci/run and the README's commands: points JAVA_HOME at a JDK of version 21 or newer
# (Robolectric needs it for Android SDK 35); the machines have one under /usr/lib/jvm.
for jdk in $(ls -d /usr/lib/jvm/*/ 2>/dev/null | sort -rV); do
	version=$("$jdk/bin/java" -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.specification.version = //p')
	if [ -n "$version" ] && [ "${version%%.*}" -ge 21 ] 2>/dev/null; then
		export JAVA_HOME="${jdk%/}"
		export PATH="$JAVA_HOME/bin:$PATH"
		break
	fi
done
if [ -z "${JAVA_HOME:-}" ] || [ "$("$JAVA_HOME/bin/java" -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.specification.version = //p' | cut -d. -f1)" -lt 21 ]; then
	echo "No JDK 21 or newer under /usr/lib/jvm" >&2
	return 1 2>/dev/null || exit 1
fi
