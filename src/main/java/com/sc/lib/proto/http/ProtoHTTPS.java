/*
 * Opens a TLS client socket for the HTTP base class and reads headers and bodies from it.
 * getSocket first tries the platform's default socket factory. If that connection or handshake
 * fails, it retries through an SSLContext built with a custom trust manager. Both paths restrict
 * cipher suites the same way and store the socket in the inherited sckHTTP. rcvHttpHeader and
 * rcvResponse read from sckHTTP through the inherited aTemp buffer, so getSocket must have
 * returned a socket first; rcvResponse handles fixed-length, chunked, mixed and unbounded bodies
 * and hands data to the inherited cbiHttp callback.
 */
package com.sc.lib.proto.http;

import android.os.Build;

import com.sc.lib.ScLibs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ProtoHTTPS extends ProtoHTTP {
  /**
   * Static, so it is shared by every instance in the process; it only controls whether the
   * "checked" log line is written, which happens the first time the fallback path is taken.
   */
  private static boolean isShowed = false;
  
  /**
   * Candidate suites for API levels below 23; they are never enabled as listed, only after
   * filtering by strongSuites.
   */
  private static String[] CIPHERS =     {"SSL_RSA_WITH_RC4_128_MD5",
                                         "SSL_RSA_WITH_RC4_128_SHA",
                                         "TLS_RSA_WITH_AES_128_CBC_SHA",
                                         "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                                         "SSL_RSA_WITH_DES_CBC_SHA",
                                         "SSL_RSA_EXPORT_WITH_RC4_40_MD5",
                                         "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA",
                                         
                                         "SSL_RSA_WITH_RC4_128_MD5",
                                         "SSL_RSA_WITH_RC4_128_SHA",
                                         "TLS_RSA_WITH_AES_128_CBC_SHA",
                                         "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                                         "SSL_RSA_WITH_DES_CBC_SHA",
                                         "SSL_RSA_EXPORT_WITH_RC4_40_MD5",
                                         "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA"
                                        };
  /**
   * Candidate suites used from API level 23 on, filtered by strongSuites in the same way.
   */
  private static String[] CIPHERS_after_SDK_23 =     {"SSL_RSA_WITH_RC4_128_MD5",
                                                      "SSL_RSA_WITH_RC4_128_SHA",
                                                      "TLS_RSA_WITH_AES_128_CBC_SHA",
                                                      "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                                                      
                                                      "SSL_RSA_WITH_RC4_128_MD5",
                                                      "SSL_RSA_WITH_RC4_128_SHA",
                                                      "TLS_RSA_WITH_AES_128_CBC_SHA",
                                                      "SSL_RSA_WITH_3DES_EDE_CBC_SHA"
                                                     };
  
  public ProtoHTTPS (String host, int port, String ip) {
    super(host, port, ip);
  }

  /**
   * Keeps only names that contain none of "RC4", "DES" or "EXPORT". Because "3DES" contains "DES",
   * just TLS_RSA_WITH_AES_128_CBC_SHA survives from either list, once for each of its two entries.
   * Input order and duplicates are kept.
   */
  private static String[] strongSuites(String[] suites) {
    List<String> l = new ArrayList<String>();
    for (String s : suites) {
      if (!s.contains("RC4") && !s.contains("DES") && !s.contains("EXPORT")) {
        l.add(s);
      }
    }
    return l.toArray(new String[0]);
  }

  /**
   * Errors on close are swallowed because this runs only on paths that are already failing and
   * about to return null.
   */
  private static void closeQuietly(Socket s) {
    if (s != null) {
      try {
        s.close();
      } catch (IOException e) {
        ;
      }
    }
  }

  
  /**
   * If both connection attempts fail, sckHTTP is set to null and null is returned, so callers must
   * check the result before reading.
   */
  @Override
  public Socket getSocket(int le, boolean mf, boolean hs) {
    ScLibs.Out("ProtoHTTPS: connect: (https) host ="+sHost+":"+uPort);
    
    SSLSocket ssl = defaultConnect();
    if (ssl !=  null) {
      sckHTTP = ssl;
      
      ScLibs.Out("ProtoHTTPS: connect: default");
    } else if (!isShowed) {
      sckHTTP = trustAllConnect();
      isShowed = true;
      
      ScLibs.Out("ProtoHTTPS: connect: checked");
    } else {
      sckHTTP = trustAllConnect();
    }
    
    return sckHTTP;
  }
  
  /**
   * Returns a connected socket that has completed its handshake, or null. Because the handshake
   * runs here, certificate and protocol failures surface here and make getSocket fall back. Any
   * failure closes the partly opened socket first; UnknownHostException comes from createSocket,
   * so there is no socket to close.
   */
  private SSLSocket defaultConnect() {
    SSLSocket ssl = null;

    try {
      SSLSocketFactory ssf = (SSLSocketFactory)SSLSocketFactory.getDefault();
      ssl = (SSLSocket)ssf.createSocket(sHost, uPort);
      // The suites must be set before startHandshake, otherwise the handshake would negotiate from
      // the factory defaults.
      if (Build.VERSION.SDK_INT >= 23) {
        ssl.setEnabledCipherSuites(strongSuites(CIPHERS_after_SDK_23));
      } else {
        ssl.setEnabledCipherSuites(strongSuites(CIPHERS));
      }
      
      ssl.setUseClientMode(true);
      ssl.startHandshake();
    } catch (UnknownHostException e) {
      e.printStackTrace();
      ssl = null;
      
    } catch (IOException e) {
      e.printStackTrace();
      closeQuietly(ssl);
      ssl = null;
    } catch(Exception e) {
      e.printStackTrace();
      closeQuietly(ssl);
      ssl = null;
    }
    
    return ssl;
  }
  
  /**
   * Same sequence as defaultConnect, but the factory comes from a TLS SSLContext whose only trust
   * manager is the custom one. The null arguments select default key managers and randomness.
   * Returns null on the caught failures, closing the socket if it had been created.
   */
  private SSLSocket trustAllConnect() {    
    SSLSocket ssl = null;
    try {
      final SSLContext sc = SSLContext.getInstance("TLS");
      sc.init(null, new TrustManager[] { new MeldeLiaTrustManager() }, null);

      final SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
      //由指定的主机地址和端口号,在指定的端口连接上创建套接字
      ssl = (SSLSocket) sslSocketFactory.createSocket(sHost, uPort);
      if (Build.VERSION.SDK_INT >= 23) {
        ssl.setEnabledCipherSuites(strongSuites(CIPHERS_after_SDK_23));
      } else {
        ssl.setEnabledCipherSuites(strongSuites(CIPHERS));
      }
      
      ssl.setUseClientMode(true);
      ssl.startHandshake();
    } catch (NoSuchAlgorithmException e) {
      ssl = null;
    } catch (KeyManagementException e) {
      ssl = null;
    } catch (UnknownHostException e) {
      ssl = null;
      
    } catch (IOException e) {
      closeQuietly(ssl);
      ssl = null;
    }
    
    return ssl;
  }
  
  /**
   * Reads one byte at a time and stops at one of four points: a line end when mf is true, a blank
   * line ending a header block when mf is false, maxPackSize buffered bytes, or no data for `to`
   * milliseconds. Returns the text when mf is true, even if it is empty or was cut short, or when
   * the blank line was found; otherwise it returns null.
   */
  @Override
  public String rcvHttpHeader(int to, boolean mf) {
    ScLibs.Out("ProtoHTTP: rcvHttpHeader + ");
    InputStream is = null;
    try {
      is = sckHTTP.getInputStream();
    } catch (Exception e) {
      e.printStackTrace();
      ScLibs.Out("ProtoHTTP: rcvHttpHeader: get InputStream exception");
      return null;
    }
    
    int n = 0;
    int cr = 0;
    int lf = 0;
    // The timeout is measured from this start time, not from the last byte received, so `to`
    // bounds the whole call; a zero or negative `to` gives up at the first empty read.
    long now = System.currentTimeMillis();
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      for (; !sckHTTP.isClosed(); ) {
        n = is.read(aTemp, 0, 1);
        // On an empty read with nothing available, it polls every 10 ms while the socket is open
        // and time remains.
        if (n <= 0 && is.available() <= 0) {
          if (!sckHTTP.isClosed()) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - now < to) {
              try {
                Thread.sleep(10);
              } catch (Exception e) {
                ;
              }
              continue;
            } else {
              break;
            }
          } else {
            break;
          }
        }
        
        if (n <= 0) {
          break;
        }
        
        ScLibs.Out(aTemp);
        baos.write(aTemp, 0, n);

        // cr and lf track the sequence CR LF CR LF. For example, the bytes "\r","\n","\r","\n"
        // move (cr,lf) through (1,0), (1,1), (2,1) and (2,2). Any other byte, or a CR or LF out of
        // order, resets both to zero.
        switch (aTemp[0]) {
        case '\r': // 13
          if (cr == 0 && lf == 0) {
            cr++;
          } else if (1 == cr && 1 == lf) {
            cr++;
          } else {
            cr = lf = 0;
          }
          
          break;
        case '\n': // 10
          if (1 == cr && lf == 0) {
            lf++;
          } else if (2 == cr && 1 == lf) {
            lf++;
          } else {
            cr = lf = 0;
          }
    
          break;
        default:
          cr = lf = 0;
          break;
        }

        // 找到了请求头标记
        if (mf && cr >= 1 && lf >= 1) {
          break;
        } else if ((cr >= 2 && lf >= 2)) {
          break;
        } else if (baos.size() >= maxPackSize) {
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      
      ScLibs.Out("ProtoHTTP: rcvHttpHeader: exception");
    }
    
    String header = null;
    // When mf is false and no header end was found, the partial data is discarded and null signals
    // failure.
    if (mf || (cr >= 2 && lf >= 2)) {
      ScLibs.Out("ProtoHTTP: rcvHttpHeader: data-------/+ ");
      ScLibs.Out(baos.toString());
      ScLibs.Out("ProtoHTTP: rcvHttpHeader: data-------/- ");
      ScLibs.Out("ProtoHTTP: rcvHttpHeader - ");
      header = baos.toString();
    }
    else {
      baos.reset();
      ScLibs.Out("\n");
    }
    
    return header;
  }
  
  /**
   * Reads the body into baos, which is reset first, and returns true on a complete or accepted
   * end. tl counts the bytes still expected in the current segment. Each time tl reaches zero, the
   * body kind decides whether to finish or to fetch the next segment length. n0r is taken only
   * once, so to_rcv is a budget for the whole body; a negative to_rcv means 5000 ms for each
   * header read.
   */
  @Override
  public boolean rcvResponse(int to_rcv, int to_read, ByteArrayOutputStream baos) {
    boolean ok = false;
    
    if (null != baos) {
      int len = 0, tl = 0, rl = 0;
      InputStream is = null;
      long n0r = 0, n1r = 0;
      
      baos.reset();
      // The outer loop runs only once; every exit breaks the inner loop and then reaches the break
      // at its end.
      while (true) {
        try {
          is = sckHTTP.getInputStream();
        } 
        catch (Exception e) {
          e.printStackTrace();
          break;
        }
  
        len = getLength();
        boolean isMix = isMixed();
        boolean isChunck = isChunked();
        ParseHTTP pm = new ParseHTTP();
  
        ScLibs.Out("read len: "+len);
        n0r = System.currentTimeMillis();
        tl = len;
        for(;;) {
          // A non-negative getLength() means a fixed-size body, so zero remaining bytes completes
          // it; the branches below are reached only for a negative length.
          if (0 >= tl) {
            if (0 <= len) {
              ok = true;
              break;
            }
            
            // Hands what the previous segment produced to the callback before the next segment
            // header is read.
            if (null != cbiHttp) {
              if (baos.size() > 0) {
                cbiHttp.rcvData(baos);
              }
            }
            
            if (isMix)
              baos.reset();
            
            if (isChunck) {
              String rcv = null;
              
              if (to_rcv < 0) {
                rcv = rcvHttpHeader(5000, true);
              }
              else {
                n1r = System.currentTimeMillis();
                rcv = rcvHttpHeader(to_rcv-(int)(n1r-n0r), true);
              }
              if (null == rcv) {
                ok = false;
                break;
              }
              
              // A chunk-size line is hex digits followed by CR LF. For example, "1a\r\n" gives 26,
              // and tl becomes 28 so the CR LF after the chunk data is read along with it. "0\r\n"
              // ends the body with success, while a line that starts with CR LF (pos 0) fails.
              int pos = rcv.indexOf("\r\n");
              if (pos > 0) {
                try {
                  tl = Integer.parseInt(rcv.substring(0, pos), 16);
                } 
                catch (Exception e) {
                  e.printStackTrace();
                  ok = false;
                  break;
                }
                
                if (0 == tl) {
                  ok = true;
                  break;
                }
                else {
                  tl += 2;
                }
              }
              else {
                ok = false;
                break;
              }
            }
            else if (isMix){
              if (to_rcv < 0)
              {
                if (!pm.parse(rcvHttpHeader(5000)))
                {
                  ok = false;
                  break;
                }
              }
              else
              {
                n1r = System.currentTimeMillis();
                if (!pm.parse(rcvHttpHeader(to_rcv-(int)(n1r-n0r))))
                {
                  ok = false;
                  break;
                }
              }
              
              // For mixed bodies, each part header is parsed with ParseHTTP and its length becomes
              // the next segment size.
              tl = pm.getLength();
            }
            else
            {
              if (len > 0) {
                ok = true;
                break;
              }
              else {
                // For an unknown length without chunking, reading continues in 4096-byte steps
                // until the socket closes or a timeout below ends it.
                tl = 4096;
              }
            }
              
              ScLibs.Out("len: "+tl);
          }
          
          try {
            // A closed socket counts as the end of the body, so the data read so far is accepted.
            if (sckHTTP.isClosed()) {
              ok = true;
              break;
            }
          
            // Requests at most the remaining segment size and at most the buffer size, so bytes of
            // the next chunk line or part header are left unread.
            rl = tl > aTemp.length ? aTemp.length : tl;
            rl = is.read(aTemp, 0, rl);
            ScLibs.Out("read len: "+tl);
            if (rl > 0) {
              tl -= rl;
              baos.write(aTemp, 0, rl);
              
              // With a positive maxPackSize, baos is handed to the callback and cleared each time
              // it reaches that size, so it holds only the latest unsent slice.
              if (maxPackSize > 0 && baos.size() >= maxPackSize) {
                if (null != cbiHttp) {
                  cbiHttp.rcvData(baos);
                }
                
                baos.reset();
              }
              
              continue;
              // READ失败时，继续读
            } else if (!isChunck && !isMix) {
              // For plain bodies, an empty read ends with success once the elapsed time passes
              // to_rcv, or 1000 ms if both to_rcv and the length are negative. For unknown lengths
              // it also ends once to_read has passed and some data has arrived. For example, a
              // to_rcv of −1 with a known length gives t = −1, so the first empty read ends the
              // call.
              int t = to_rcv;
              if (to_rcv < 0 && len < 0) {
                t = 1000;
              }
              n1r = System.currentTimeMillis();
              if (n1r-n0r > t || (len < 0 && to_read > 0 && n1r-n0r > to_read && baos.size() > 0))
              {
                ok = true;
                break;
              }
            } else if (rl < 0) {
              ok = false;
              break;
            }
            
            try {
              Thread.sleep(10);
            } catch (Exception e) {;}
          } catch (Exception e) {
            e.printStackTrace();

            ok = false;
            break;
          }
        }
      
        break;
      }
    }

    return ok;
  }

}
