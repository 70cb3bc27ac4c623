// Stand-in for the host platform: makes HTTP POST connections to the front machine's exchange port and sign port.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;

public class ConnectionFactory {

    private final Map<String, String> httpHeaders = new LinkedHashMap<>();
    private String uri = "";

    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public IConnection createConnection() {
        return connect("http", "exchangePort", uri);
    }

    public IConnection createSignConnection() {
        return connect(parameter("signProtocol").toLowerCase(), "signPort", "");
    }

    private static String parameter(String name) {
        return RequestContextUtils.getParameter().getBankParameter(name);
    }

    private IConnection connect(String protocol, String portName, String path) {
        int timeout = Integer.parseInt(parameter("timeout")) * 1000;
        return new IConnection() {
            private HttpURLConnection connection;

            @Override
            public void openConnection() throws IOException {
                connection = (HttpURLConnection) new URL(protocol, parameter("ip"), Integer.parseInt(parameter(portName)), path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                httpHeaders.forEach(connection::setRequestProperty);
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return connection.getOutputStream();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return connection.getInputStream();
            }
        };
    }
}
