/*
 * Runs one upload of stored ad statistics on a background thread. It loads the records, has
 * CountAdvStat turn them into XML, compresses that with Deflate, AES-encrypts it with the
 * registration secret as key, and posts it with its MD5 and length in the query string. When the
 * server returns an entity, the task ids recorded by CountAdvStat go into the main module's report
 * map, and the matching tasks and statistics rows are deleted. Each failure path clears
 * ReportInfoInstance's start flag so that a later report can be started.
 */
package com.nd.diandong.mainmodule.android.reportInfoModule;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.android.entity.StatData;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.connectionModule.ConnectionModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;
import com.nd.diandong.mainmodule.android.utils.AESUtils;
import com.nd.diandong.mainmodule.android.utils.Hex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;

/**
 * ProjectName: mainmodule FileName: ReportInfo.java PackageName:
 * com.nd.diandong.mainmodule.android.reportInfoModule
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class ReportInfo implements Runnable {

	/**
	 * 请求数据提交时序号
	 */
	private static int sequence = 0;

	@Override
	public void run() {

		try {
			MainModuleInstance instanceMain = MainModuleInstance.getInstance();
			DBModuleInstance instanceDB = DBModuleInstance.getInstance();
			List<StatData> statlist = instanceDB.loadStatData();
			if (statlist.size() > 0) {
				CountAdvStat countAdvStat = new CountAdvStat();
				String statXml = countAdvStat.statDataXml(statlist);

				if (!statXml.equals("")) {
					// 加密密码key
					SecretKeySpec passKey = new SecretKeySpec(instanceMain.getRegister().getSec().getBytes(), "AES");
					// 压缩
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DeflaterOutputStream dos = new DeflaterOutputStream(bos);
					PrintWriter dpw = new PrintWriter(new OutputStreamWriter(dos));
					dpw.print(statXml);
					// Closing the writer closes the deflater stream under it, which writes the end
					// of the compressed data; reading bos before that would give an incomplete
					// stream.
					dpw.close();
					dos.close();
					
					byte[] b1 = bos.toByteArray();
					// 加密
					byte[] b = AESUtils.encodeAsByteArray(b1, passKey);

					// 二进制串的md5
					String md5 = AESUtils.toMd5(b);
					// 十六进制字符串
					Hex.encodeHex(b);
					
					// The sequence number is static and pre-incremented, so the first upload in a
					// process sends seq=1; md5 and len describe the encrypted bytes, not the XML.
					NetTrafficMointor.addRow(NetTrafficMointor.OPERA_UP, NetTrafficMointor.NODE_REPORTADV, b.length);
					
					// throw out to server
					String url = ModuleConfig.STATDATA_URL + "?seq=" + (++sequence) + "&md5=" + md5 + "&len="
							+ b.length + "&t=" + 1 + "&did=" + instanceMain.getRegister().getDrivesId()
							+ "&appsec=" + instanceMain.getAppsec() + "&sv=" + ModuleConfig.CURRENTVERSION;
					ConnectionModuleInstance connInstance = ConnectionModuleInstance.getInstance();
					LogUtil.d("ReportInfo", "report send url to Server====");
					HttpEntity httpEntity = connInstance.sendDataToServer(url, b);
					if (httpEntity != null) {					
						ReportInfoInstance instance = ReportInfoInstance.getInstance();
						String statIdString = instance.getStatIdString();
						String tidString = instance.getTidString();
						LogUtil.d("ReportInfo", "statIdString===" + statIdString + "===tidString===" + tidString);
						// delete tid between instance.tidString
						if (!"".equals(tidString)) {
							// Removing the quotes and splitting turns "'a','b'" into the ids a and
							// b, and empty pieces are skipped; once in the report map, later
							// records for these tasks are skipped by CountAdvStat.
							String[] tidArray = tidString.replaceAll("'", "").split(",");
							ConcurrentHashMap<String, String> reportMap = instanceMain.getReportMap();
							for (String tid : tidArray) {
								if (!"".equals(tid)) {
									LogUtil.d("ReportInfo", "===put string to report map===" + tid);
									reportMap.put(tid, tid);
								}
							}
							// The task delete below receives tidString in its quoted form,
							// unchanged.
							instanceMain.setReportMap(reportMap);
							// 在任务表中删除已上传的任务
							instanceDB.deleteTaskFromReport(tidString);
						}
						if (!"".equals(statIdString)) {
							// 在统计表中删除相关已上传的统计
							instanceDB.deleteStat(statIdString);
						}
					} else {
						// A missing response entity counts as a failed send: nothing is deleted,
						// so the statistics stay stored, and the flag is cleared so a later call
						// can retry.
						LogUtil.d("ReportInfo", "httpEntity is null===");
						ReportInfoInstance rinstance = ReportInfoInstance.getInstance();
						rinstance.setStartFlag(false);
					}
				} else {
					LogUtil.d("ReportInfo", "statXml is null===");
					ReportInfoInstance rinstance = ReportInfoInstance.getInstance();
					rinstance.setStartFlag(false);
				}
			} else {
				LogUtil.d("ReportInfo", "statlist is null===");
				ReportInfoInstance rinstance = ReportInfoInstance.getInstance();
				rinstance.setStartFlag(false);
			}
		} catch (Exception e) {
			LogUtil.e("ReportInfo", "Exception:", e);
			// a failed report lets a later one start
			ReportInfoInstance.getInstance().setStartFlag(false);
		}

	}

}
