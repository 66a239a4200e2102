package com.qualatec.cloudbaby_p.net;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.data.db.DBReadReportUtil;
import com.qualatec.cloudbaby_p.vo.ReadReport;
import com.qualatec.iyaya.net.NetConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a reading record to the story service of the app's server as JSON; if that fails, the
 * record is kept in the local database instead.
 */
public class SaveReadReportTask implements Runnable {

    private final ReadReport report;

    public SaveReadReportTask(ReadReport report) {
        this.report = report;
    }

    @Override
    public void run() {
        HttpURLConnection cnn = null;
        try {
            URL url = new URL(NetConfig.getServer() + "/babystory/readreport");
            cnn = (HttpURLConnection) url.openConnection();
            cnn.setConnectTimeout(15000);
            cnn.setReadTimeout(15000);
            cnn.setDoOutput(true);
            cnn.setRequestMethod("POST");
            cnn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = cnn.getOutputStream();
            os.write(new Gson().toJson(report).getBytes("UTF-8"));
            os.close();
            if (cnn.getResponseCode() / 100 == 2) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cnn != null) {
                cnn.disconnect();
            }
        }
        DBReadReportUtil.createOrUpdateItem(report);
    }
}
