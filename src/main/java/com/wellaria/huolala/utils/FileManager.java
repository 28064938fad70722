/*
 * Provides file helpers through a lazily created shared instance built on Foundation. It can
 * delete files and folders, read a raw resource as text, and format byte counts as readable sizes.
 * It also appends tagged log lines to a file for each hour, and copies the bundled city JSON asset
 * into default shared preferences. The methods share no state beyond the inherited appContext and
 * the single instance.
 */
package com.wellaria.huolala.utils;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.wellaria.huolala.driver.MainApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager extends Foundation {
    private static FileManager instance;


    public static FileManager getInstance()
    {

        if (instance == null)
        {

            instance = new FileManager();
        }

        return instance;
    }

    private FileManager() {
    }

    /**
     * This and the next override only pass the call on to Foundation.
     */
    @Override
    public boolean deleteFolder(File folder) {
        return super.deleteFolder(folder);
    }

    @Override
    public boolean deleteFolderExcept(File folder, File exceptFileOrFolder) {
        return super.deleteFolderExcept(folder, exceptFileOrFolder);
    }

    /*Delete file*/
    public boolean deleteFile(File file) {
        boolean result = true;
        // Returns whatever File.delete reports, so false means the file was not removed.
        result = file.delete();
        return result;
    }

    /*读取raw中的文件*/
    public String openRawText(int resID) {
        String str = ""; // 读取文件内容
        byte[] buffer;
        // Reads the number of bytes available() reports in one read call and decodes them with the
        // platform default charset. If anything throws, an empty string is returned.
        try (InputStream is = appContext.getResources().openRawResource(resID)) {
            int length = is.available();
            buffer = new byte[length];
            is.read(buffer);
            str = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "0B";
        // Thresholds are powers of 1024, and two decimals are always shown: 1536 gives "1.50K" and
        // 1048576 gives "1.00M". Negative sizes fall into the first branch, so -5 gives "-5.00B".
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public void saveLogToLocal(String tag, String strMsg) {
        if (strMsg == null)
            return;
        if (tag == null)
            tag = "";
        File path = null;
        // Logs go to "log" under external storage when it is mounted, and otherwise to a "log"
        // folder in the app's internal files directory.
        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            path = new File(appContext.getFilesDir() + "/log");
        } else {
            path = new File(Environment.getExternalStorageDirectory() + "/log/");
        }
        if (!path.exists())
            path.mkdirs();
        BufferedWriter bos = null;
        StringBuffer sb = null;
        // The file name includes the hour, so each clock hour gets its own log file.
        SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd_HH");
        try {
            File file = new File(path.getAbsolutePath() + "/" + sdf.format(new Date()) + "_LOG.txt");
            if (!file.exists()) {
                file.createNewFile();
            }else{
                // The existing lines are read back, each followed by "\r\n", because the
                // FileWriter below truncates the file. The old text is written out again ahead of
                // the new entry.
                try (BufferedReader bfr = new BufferedReader(new FileReader(file))) {
                    sb = new StringBuffer();
                    String temp = null;
                    while ((temp = bfr.readLine()) != null) {
                        sb.append(temp);
                        sb.append("\r\n");
                    }
                }
            }
            // An entry is the tag, the local time and the message joined by "---", with no
            // trailing line break. The next call's re-read adds one.
            String temp = tag + "---" + new Date().toLocaleString() + "---" + strMsg;
            bos = new BufferedWriter(new FileWriter(file));
            if (sb != null)
                temp = sb.toString() + temp;
            bos.write(temp);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String readCityJson(){
        Context context = MainApp.getInstance();
        String jsonString = "";
        InputStream in = null;
        // Reads the asset in 1024-byte chunks, so the file size is not limited to one read.
        try {
            in = context.getAssets().open("cityjson.json");
            byte[] buf = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            // The trimmed text is saved under "cityjson" with commit(), which writes synchronously
            // before returning. On an IOException nothing is saved and an empty string is
            // returned.
            PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putString("cityjson", bytes.toString().trim()).commit();
            jsonString = bytes.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonString;
    }

}
