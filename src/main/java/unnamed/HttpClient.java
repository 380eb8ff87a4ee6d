/*
 * Sends one HTTP POST over a raw socket and collects the reply as text. The constructor splits a
 * "host/path" string at its first slash, opens the socket unless reuseHostInfo is true, and
 * registers two default headers. post writes the request line, every header, a blank line and the
 * encoded body. It then reads the reply into the shared response buffer and closes the streams and
 * the connection, so an instance serves a single request.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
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
    // For "h:80/x/y" the path becomes "/x/y" and the host "h:80". With no slash both stay empty
    // strings.
    if ((pathPos = url.indexOf("/")) != -1) {
      path = url.substring(pathPos, url.length());
      host = url.substring(0, pathPos);
    }
    // When reuseHostInfo is true no socket is opened here and connection stays null.
    if (!reuseHostInfo) {
      try {
        // A failed open is only printed, and connection stays null.
        this.connection = (StreamConnection)Connector.open("socket://" + this.host, Connector.READ_WRITE);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    // These two headers fill slots 0 and 1, leaving 28 of the 30 slots for callers.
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
        // Bytes outside 32..126, including CR and LF, are dropped, so the lines of the reply run
        // together.
        if ((b < 32) || (b > 126)) {
          continue;
        }
        appendByte((byte)b);
      }
    }
    catch (Exception e) {
      System.err.println("Exception occured while reading response [" + e.getMessage() + "]");
      throw e;
    }
  }

  public final StringBuffer post(String params)
    throws IOException
  {
    params = UrlEncoder.encode(params);

    try
    {
      this.outputStream = this.connection.openOutputStream();
      String requestString = "POST " + this.path + " HTTP/1.1\r\n";

      // Stops at the first empty slot; addHeader fills slots in order, so no gaps occur.
      for (int i = 0; (i < this.headers.length) && 
        (this.headers[i] != null); i++) {
        requestString = requestString + this.headers[i] + "\r\n";
      }

      requestString = requestString + "\r\n" + params;
      this.outputStream.write(requestString.getBytes());
      this.outputStream.flush();

      this.inputStream = this.connection.openInputStream();
      // Clears the buffer so it holds only this reply. The buffer itself is returned, not a copy.
      this.response.setLength(0);
      readResponse();
    }
    catch (Exception e) {
      System.err.println("ERROR: " + e.getMessage());
      close();
      // Failures turn into a null result; the finally block still runs close again.
      return null;
    }
    finally {
      close();
    }
    return this.response;
  }

  /**
   * Each close sits in its own try, so a failure on one stream still lets the others close.
   */
  public final void close() {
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
    // Joins with a bare colon. A 31st call overruns the array and throws
    // ArrayIndexOutOfBoundsException.
    this.headers[this.headerCount++] = key + ":" + value;
  }
}
