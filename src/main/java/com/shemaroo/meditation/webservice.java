package com.shemaroo.meditation;

import com.milerex.PlayerConstants;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The app's web-service client. Its address is the setting PlayerConstants.webservice.
 */
public class webservice {

    /**
     * Calls methodName of the web service with the request and the answer's format, and returns
     * the answer. Throws when the service can't be reached or answers with an error.
     */
    public static String invoke(String request, String methodName, String format) throws Exception {
        URL url = new URL(PlayerConstants.webservice + methodName + "?request=" + URLEncoder.encode(request, "UTF-8")
                + "&format=" + URLEncoder.encode(format, "UTF-8"));
        try (InputStream in = url.openStream(); Scanner answer = new Scanner(in, "UTF-8")) {
            return answer.useDelimiter("\\A").hasNext() ? answer.next() : "";
        }
    }
}
