/*
 * Static helpers that save objects as JSON in the app's private files and read them back, using
 * Gson in both directions. cacheObjectAsJson writes a file that getCachedFileAsData parses into a
 * given class, while cacheExists only checks that a file reads as non-empty text. Both readers
 * open the file through getCachedFileAsInputStream and read it with readInputStream. A null
 * context or an empty file name gives false or null, and I/O errors are swallowed, so callers see
 * only a false or null result.
 */
package com.elvaria.android.application.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SLFileCacheUtil<T> {

    /**
     * Returns true only when the file opens and reads as a non-empty string; a missing file or a
     * read error leaves it false.
     */
    public static boolean cacheExists(Context context, String cacheFileName) {
        boolean exists = false;
        if (null != context && !TextUtils.isEmpty(cacheFileName)) {
            FileInputStream in = null;
            try {
                in = getCachedFileAsInputStream(context, cacheFileName);
                if (null != in) {
                    String inStr = readInputStream(in);
                    if (!TextUtils.isEmpty(inStr)) {
                        exists = true;
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return exists;
    }

    public static boolean deleteFileFromStorage(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    public static final FileInputStream getCachedFileAsInputStream(Context context, String cacheFileName) throws FileNotFoundException {
        // Returns null instead of throwing when the context or name is missing; openFileInput
        // throws FileNotFoundException when no such file exists.
        return null != context && !TextUtils.isEmpty(cacheFileName) ? context.openFileInput(cacheFileName) : null;
    }

    public static final <T> T getCachedFileAsData(Context context, String cacheFileName, Class<T> clazz) {
        T data = null;
        if (null != context && !TextUtils.isEmpty(cacheFileName)) {
            FileInputStream in = null;
            try {
                in = getCachedFileAsInputStream(context, cacheFileName);
                String inStr = readInputStream(in);
                // A file holding malformed JSON makes Gson throw JsonSyntaxException, which is not
                // caught here and reaches the caller.
                data = new Gson().fromJson(inStr, clazz);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        return data;
    }

    /**
     * Save an object as JSON to the app's private file storage.
     *
     * @param obj           java object to save
     * @param cacheFileName file to save the object to
     * @return true upon success;
     */
    public static boolean cacheObjectAsJson(Context context, Object obj, String cacheFileName) {
        boolean success = false;

        if (null != context && null != obj && !TextUtils.isEmpty(cacheFileName)) {
            String sourceString = new Gson().toJson(obj);
            if (!TextUtils.isEmpty(sourceString)) {
                FileOutputStream outputStream = null;
                try {
                    // MODE_PRIVATE replaces any existing file of that name, and only this app can
                    // read it.
                    outputStream = context.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
                    // getBytes uses the platform default charset, the same one the
                    // InputStreamReader in readInputStream decodes with, so the JSON reads back
                    // unchanged.
                    outputStream.write(sourceString.getBytes());
                    success = true;
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    if (null != outputStream) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
        return success;
    }

    public static String readInputStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            // Each line gets a trailing newline, so a one-line file {} reads back as "{}\n"; Gson
            // ignores that trailing whitespace.
            builder.append(line+"\n");
        }

        return builder.toString();
    }
}
