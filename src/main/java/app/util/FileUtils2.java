/*
 * File and time helpers. A timestamp carries a random suffix for use in file names. Whole-file
 * text read and overwrite print IO errors instead of throwing. Directory creation reports its
 * outcome as a Chinese status message.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils2 {


    /**
     * Produces date and time to the second, and formatTime appends an underscore and a five-digit
     * random number.
     */
    public static String getTimestamp() {
        return formatTime("yyyyMMdd_HHmmss");
    }

    public static String formatTime(String pattern) {
        // A null or empty pattern falls back to the date-only yyyyMMdd.
        String pattern2 = TextUtils.isEmpty(pattern) ? "yyyyMMdd" : pattern;
        // Locale.CHINA fixes the formatting regardless of the device locale; the time is taken in
        // the device's default time zone.
        String time = new SimpleDateFormat(pattern2, Locale.CHINA).format(Calendar.getInstance().getTime());
        // nextDouble lies in [0,1); times 90000 gives [0,90000); plus 10000 and truncation gives
        // 10000 to 99999, always five digits.
        int num = (int) (new Random().nextDouble() * (99999 - 10000 + 1) + 10000);
        return time + "_" + num;
    }

    /**
     * Returns an empty string when the file is missing or unreadable. readLine strips line
     * terminators, so lines are joined with no separator. Bytes are decoded with the platform
     * default charset.
     */
    public static String readFile(String filepath) {
        StringBuilder content = new StringBuilder();
        File file = new File(filepath);
        if (file.exists()) {
            FileInputStream inputStream = null;
            BufferedReader reader = null;
            try {
                inputStream = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the wrapped stream, so the later close of
                // inputStream has no further effect.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content.toString();
    }

    /**
     * Replaces the file's content using the platform default charset. Failures, including a
     * missing parent directory, are printed, not thrown, so callers cannot tell whether the write
     * happened.
     */
    public static void writeFile(String content, String filepath) {
        File file = new File(filepath);
        FileOutputStream outputStream = null;
        BufferedWriter writer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            try {
                writer.write(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the writer flushes its buffer; without this the text could stay in memory
            // and never reach the file.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a Chinese status text rather than a boolean, for success, failure or already exists;
     * mkdirs also creates any missing parent directories.
     */
    public static String createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                return "创建文件夹失败";
            }
            return "创建文件夹成功";
        } else {
            if (file.isFile()) {
                boolean createOk = file.mkdirs();
                if (!createOk) {
                    return "创建文件夹失败";
                }
                return "创建文件夹成功";
            }
            // An existing directory ends here without touching the file system.
            return "文件夹已存在，无需创建";
        }
    }
}
