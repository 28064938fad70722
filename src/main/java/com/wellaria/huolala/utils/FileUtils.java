package com.wellaria.huolala.utils;

import android.content.Context;

import com.wellaria.huolala.driver.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Debug log files in the app's private files dir: log/&lt;fileTag&gt;_&lt;yyMMdd&gt;.txt, one line per
 * entry. Written in order on one background thread.
 */
public class FileUtils {
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FileUtils-log");
            t.setDaemon(true);
            return t;
        }
    });

    private FileUtils() {
    }

    /**
     * Appends msg (with a timestamp) to the day's file of fileTag, or starts the file afresh when
     * append is false. Does nothing before the app is created.
     */
    public static void saveLog(final String msg, final boolean append, final String fileTag) {
        final Context context = MainApp.getInstance();
        if (context == null || msg == null) return;
        final Date now = new Date();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Writer w = null;
                try {
                    File dir = new File(context.getFilesDir(), "log");
                    if (!dir.exists()) dir.mkdirs();
                    String tag = fileTag == null || fileTag.isEmpty() ? "log" : fileTag;
                    File file = new File(dir, tag + "_" + new SimpleDateFormat("yyMMdd", Locale.US).format(now) + ".txt");
                    w = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
                    w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + msg + "\n");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (w != null) {
                        try {
                            w.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
