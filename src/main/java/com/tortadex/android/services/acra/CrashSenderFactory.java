package com.tortadex.android.services.acra;

import android.content.Context;

import com.tortadex.android.services.Utilities;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.acra.ReportField;
import org.acra.config.CoreConfiguration;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;

/**
 * ACRA sender: posts the crash report the way Utilities.sendCrashReportToSlack does. ACRA
 * instantiates this class by reflection.
 */
public class CrashSenderFactory implements ReportSenderFactory {

    @Override
    public ReportSender create(Context context, CoreConfiguration config) {
        return new CrashSender();
    }

    static class CrashSender implements ReportSender {

        /**
         * Runs on ACRA's sender thread and waits for the reply, so ACRA learns of a failed post.
         */
        @Override
        public void send(Context context, CrashReportData report) throws ReportSenderException {
            try (Response response = new OkHttpClient().newCall(
                    Utilities.buildCrashReport(context, report.getString(ReportField.STACK_TRACE))).execute()) {
                if (!response.isSuccessful()) {
                    throw new ReportSenderException("Crash report rejected: HTTP " + response.code());
                }
            } catch (IOException e) {
                throw new ReportSenderException("Crash report not sent", e);
            }
        }
    }
}
