package com.spring.sky.image.upload.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Replacement for the spring.sky image-upload library, which can't be had here: it posts a file and
 * text fields to a URL as multipart form data on a thread of its own, and reports initUpload (the
 * file's size), onUploadProcess (bytes sent so far) and onUploadDone (the HTTP status and the reply;
 * -1 and the error when the upload fails).
 */
public class UploadUtil {

    private static final String BOUNDARY = "UploadUtil" + System.currentTimeMillis();
    private static UploadUtil sInstance;
    private OnUploadProcessListener mListener;

    public static synchronized UploadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UploadUtil();
        }
        return sInstance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        mListener = listener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
            final Map<String, String> params) {
        final OnUploadProcessListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(new File(filePath), fileKey, requestURL, params, listener);
                } catch (IOException e) {
                    listener.onUploadDone(-1, e.toString());
                }
            }
        }).start();
    }

    private static void upload(File file, String fileKey, String requestURL, Map<String, String> params,
            OnUploadProcessListener listener) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                    .append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
        }
        sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                .append("\"; filename=\"").append(file.getName())
                .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] head = sb.toString().getBytes("UTF-8");
        byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        InputStream in = new FileInputStream(file);
        try {
            listener.initUpload((int) file.length());
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
            OutputStream out = conn.getOutputStream();
            out.write(head);
            byte[] buf = new byte[8192];
            int sent = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sent += n;
                listener.onUploadProcess(sent);
            }
            out.write(tail);
            out.close();
            int code = conn.getResponseCode();
            InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; reply != null && (n = reply.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            listener.onUploadDone(code, body.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
