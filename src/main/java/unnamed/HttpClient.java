package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public class HttpClient {
  public String host = new String();
  public String path = new String();

  public StringBuffer response = new StringBuffer();

  public StreamConnection connection = null;
  public InputStream inputStream = null;
  public OutputStream outputStream = null;
  public String[] headers = new String[30];
  private int headerCount = 0;
  public HttpClient(String url, boolean reuseHostInfo) {
    int pathPos;
    if ((pathPos = url.indexOf("/")) != -1) {
      path = url.substring(pathPos, url.length());
      host = url.substring(0, pathPos);
    }
    if (!reuseHostInfo) {
      try {
        this.connection = ((StreamConnection)Connector.open(new StringBuffer().append("socket://").append(this.host).toString(), 3));
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    addHeader("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
    addHeader("Connection", "close");
  }

  private void appendByte(byte b) {
    this.response.append((char)b);
  }

  // reads the whole reply, keeping only printable ASCII characters
  private void readResponse() throws IOException {
    try {
      int b;
      while ((b = this.inputStream.read()) != -1) {
        if ((b < 32) || (b > 126)) {
          continue;
        }
        appendByte((byte)b);
      }
    }
    catch (Exception e) {
      System.err.println(new StringBuffer().append("Exception occured while reading response [").append(e.getMessage()).append("]").toString());
      throw e;
    }
  }

  public final StringBuffer post(String params)
    throws IOException
  {
    params = UrlEncoder.encode(params);

    try
    {
      this.outputStream = ((OutputConnection)this.connection).openOutputStream();
      String requestString = new StringBuffer().append("POST ").append(this.path).append(" ").append("HTTP/1.1").append("\r\n").toString();

      for (int i = 0; (i < this.headers.length) && 
        (this.headers[i] != null); i++) {
        requestString = new StringBuffer().append(requestString).append(this.headers[i]).append("\r\n").toString();
      }

      requestString = new StringBuffer().append(requestString).append("\r\n").append(params).toString();
      this.outputStream.write(requestString.getBytes());
      this.outputStream.flush();

      this.inputStream = ((InputConnection)this.connection).openInputStream();
      this.response.setLength(0);
      readResponse();
    }
    catch (Exception e) {
      System.err.println(new StringBuffer().append("ERROR: ").append(e.getMessage()).toString());
      close2();
      return null;
    }
    finally {
      close2();
    }
    return this.response;
  }

  public final void close2() {
    try {
      if (this.inputStream != null)
        this.inputStream.close();
    }
    catch (Exception e) {
      System.err.println("Unable to close input stream.");
    }
    try
    {
      if (this.outputStream != null)
        this.outputStream.close();
    }
    catch (Exception e) {
      System.err.println("Unable to close output stream.");
    }
    try
    {
      if (this.connection != null)
        this.connection.close();
    }
    catch (Exception e) {
      System.err.println("Unable to close connection.");
    }
  }

  public final void addHeader(String key, String value) {
    this.headers[(this.headerCount++)] = new StringBuffer().append(key).append(":").append(value).toString();
  }
}
