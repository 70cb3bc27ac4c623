// Stand-in for the host platform: writes and reads whole messages in the context's charset.
package kd.ebg.egf.common.framework.communication.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.google.common.io.ByteStreams;

import kd.ebg.egf.common.context.RequestContextUtils;

public class IOUtils {

    public static void sendFully(OutputStream out, String message) throws IOException {
        out.write(message.getBytes(RequestContextUtils.getCharset()));
        out.flush();
    }

    public static String readFully(InputStream in) throws IOException {
        return new String(ByteStreams.toByteArray(in), RequestContextUtils.getCharset());
    }
}
