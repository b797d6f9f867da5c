/*
 * Makes the ad code's GET, form POST and file download requests over HttpURLConnection, each with
 * the same 10-second connect and read timeouts set in open. get and download turn every failure
 * into null or false, while post lets exceptions through to its caller. All three treat only 2xx
 * status codes as success.
 */
package erp.dhdvukiyo.filters.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * The ad code's HTTP exchanges with its server.
 */
public final class HttpUtil
{
    private static final int TIMEOUT = 10000;

    private static HttpURLConnection open(String url) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * Closes both streams once the input is drained, so callers hand over ownership of the streams
     * they pass in.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception
    {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }

    /**
     * The body of a GET answer, or null when the request fails.
     */
    public static String get(String url)
    {
        try
        {
            HttpURLConnection conn = open(url);
            // Integer division keeps only the status class: 204 gives 2 and 304 gives 3, so only
            // codes 200 to 299 pass.
            if (conn.getResponseCode() / 100 != 2)
            {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(conn.getInputStream(), out);
            // The body is decoded as UTF-8, whatever charset the server names.
            return out.toString("UTF-8");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Posts the parameters as a form; true when the server accepts them.
     */
    public static boolean post(Map params, String charset, String url) throws Exception
    {
        StringBuilder body = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Pairs are joined by '&' in the map's iteration order, and spaces are encoded as '+':
            // {a=1, b=x y} becomes "a=1&b=x+y".
            body.append(URLEncoder.encode(String.valueOf(entry.getKey()), charset)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
            if (it.hasNext())
            {
                body.append('&');
            }
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes(charset));
        out.close();
        return conn.getResponseCode() / 100 == 2;
    }

    /**
     * Saves what the URL answers into the file, whole or not at all.
     */
    public static boolean download(String url, File file)
    {
        // The body goes to a sibling ".part" file and is renamed into place only after a full
        // copy, so the target file never holds a partial download.
        File part = new File(file.getPath() + ".part");
        try
        {
            HttpURLConnection conn = open(url);
            if (conn.getResponseCode() / 100 != 2)
            {
                return false;
            }
            // The folder is created only after a 2xx answer, so a refused request leaves no new
            // folders behind.
            file.getParentFile().mkdirs();
            copy(conn.getInputStream(), new FileOutputStream(part));
            return part.renameTo(file);
        }
        catch (Exception e)
        {
            part.delete();
            return false;
        }
    }
}
