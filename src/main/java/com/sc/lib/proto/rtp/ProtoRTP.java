/*
 * Receives RTP data on a background thread, either as UDP datagrams or as interleaved frames read
 * from a stream, and passes each payload to a ProtoRtpDataIntf. Callers set up a transport with
 * listen() or tunnel() before start(), because run() chooses its path from m_tunnel and allocates
 * the buffers there. The receive loops end on error, on long silence or after close(). run() then
 * reports an unrequested stop through broken(), and the stream path also reports codes to the
 * PlayerIF.
 */
package com.sc.lib.proto.rtp;

import com.sc.lib.ExtendBAOS;
import com.sc.lib.ScLibs;
import com.sc.lib.proto.sdp.SdpMdesc;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class ProtoRTP implements Runnable
{
  public static final int TUNNEL_NONE = 0;
  public static final int TUNNEL_RTP_OVER_RTSP = 1;
  public static final int TUNNEL_RTP_OVER_RTSP_OVER_HTTP = 2;
  
  private int                 m_port  = -1;
  private boolean             m_exit  = false;
  private ProtoRtpDataIntf    m_prdinf= null;
  private int                 m_tunnel= ProtoRTP.TUNNEL_NONE;
  
  private byte[]              m_bufr  = null;
  private InputStream         m_inps  = null;
  private DatagramPacket      m_pack  = null;
  private DatagramSocket      m_usock = null;
  private PlayerIF m_pif = null;
  private byte m_debugBufr[] = null;

  /**
   * Milliseconds without stream data after which the stream reader gives up.
   */
  public static final long ACCEPTABLE_NO_DATA_TIME_PERIOD_MAX = 12000;

  /**
   * file-> SdpMdesc: 封装了sdp的媒体描述信息
   * @param sdp
   */
  public ProtoRTP(SdpMdesc sdp, ProtoRtpDataIntf intf, PlayerIF eif)
  {
    m_prdinf = intf;
    m_pif = eif;
  }
  
  /**
   * Clears m_pif first so the ending thread reports no further codes, then asks the loops to stop
   * at their next check.
   */
  public void close()
  {
    m_pif = null;
    m_exit = true;
  }
  
  public boolean start()
  {
    boolean ret = false;
    try
    {
      new Thread(this, "ProtoRTP").start();
      
      ret = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return ret;
  }

  /**
   * Binds a UDP socket to port; on failure getPort() returns -1 and the UDP loop cannot receive.
   */
  public boolean listen(int port)
  {
    boolean ret = false;
    try
    {
      m_usock = new DatagramSocket(port);
      m_port  = port;
      
      ret = true;
    }
    catch (Exception e)
    {
      m_port  = -1;
      m_usock = null;
    }
    
    return ret;
  }
  
  /**
   * Selects the stream path only for the two tunnel modes; TUNNEL_NONE, unknown values or a null
   * stream return false.
   */
  public boolean tunnel(int tunnel, InputStream is)
  {
    switch (tunnel)
    {
    case TUNNEL_RTP_OVER_RTSP:
    case TUNNEL_RTP_OVER_RTSP_OVER_HTTP:
      m_tunnel  = tunnel;
      m_inps    = is;
      
      if (null != m_inps)
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Extracts the first server port from a transport string and builds a two-byte datagram
   * addressed to that host and port. For example, "...;server_port=6970-6971;ssrc=1" is cut to
   * "6970-6971", which yields 6970. It does nothing without a bound UDP socket.
   */
  public void traversal(String hIp, String portPair)
  {
    if (null == portPair || portPair.length() <= 0)
    {
      return;
    }
    
    int port = -1;
    int pos = portPair.indexOf("server_port=");
    if (pos < 0)
    {
      return;
    }
    else
    {
      // Skips the 12 characters of "server_port=".
      portPair = portPair.substring(pos+12);
      if ((pos = portPair.indexOf(';')) > 0)
      {
        portPair = portPair.substring(0, pos);
      }
      
      String[] ports = portPair.split("-");
      if (null != ports && ports.length > 0)
      {
        try
        {
          port = Integer.parseInt(ports[0]);          
        }
        catch (Exception e)
        {
          return;
        }
      }
      else
      {
        return;
      }
    }

    if (port > 0 && null != m_usock)
    {
      try
      {
        InetAddress rtp = InetAddress.getByName(hIp);
        String hi = "HI";
        DatagramPacket dp = new DatagramPacket(hi.getBytes(), 2, rtp, port);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
	public int getPort()
	{
		return m_port;
	}
	
	/**
	 * Reports each datagram with the local port as its channel. m_exit is tested only after a
	 * receive returns, so close() takes effect at the next packet or socket error.
	 */
	private void runUDP()
	{
    while (true)
    {
      try {
        m_usock.receive(m_pack);
        if (null != m_prdinf) {
           m_prdinf.recv(m_port, m_pack.getData(), m_pack.getOffset(), m_pack.getLength());
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        break;
      }
      
      if (m_exit) {
        break;
      }
    }
	}
	
	private void runTCP()
	{
	  RtpOverRtsp ror = new RtpOverRtsp();
	  ror.Run();
	}
	
	public void run() {
	  switch (m_tunnel) {
	  case TUNNEL_RTP_OVER_RTSP:
	  case TUNNEL_RTP_OVER_RTSP_OVER_HTTP:
	    m_bufr  = new byte[4096];
	    this.m_debugBufr = new byte[4096];
	    runTCP();
	    break;
	  default:
	    // 65536 bytes is enough for the largest UDP datagram.
	    m_bufr  = new byte[65536];
	    m_pack  = new DatagramPacket(m_bufr, m_bufr.length);
	    runUDP();
	    break;
	  }
	  
	  
	  // 非人为关闭时
	  if (!m_exit) {
	    if (null != m_prdinf) {
	      m_prdinf.broken();
	    }
	  }
	  
	  m_exit = true;
	  ScLibs.Out("Thread "+Thread.currentThread().getName()+" EXIT !!!");
	}
	
  
  
  boolean m_withNotInYetKeepAliveResponseByteCount = false;
  /**
   * When nonzero, Run reports this code instead of the default one and then resets it to zero.
   */
  int rtnErr = 0;
  
  /**
   * Splits the stream into frames, each made of a 0x24 marker byte, a channel byte and a two-byte
   * payload length, and collects each payload in baos. offs and used mark the unread bytes in
   * m_bufr, left counts the payload bytes still owed to the current frame, and cid is that frame's
   * channel.
   */
  class RtpOverRtsp
  {
    private int     err = 0;
    
    private int     cid = 0;
    private int     left = 0;
    private int     offs = 0;
    private int     used = 0;
    private int     ntmp = 0;
    private int     temp = 0;
    private ExtendBAOS  baos = new ExtendBAOS();
    
    public RtpOverRtsp() {
      ;
    }
    
    /**
     * Returns false when the stream should stop. A finished frame is delivered at the start of the
     * next call that finds left at zero, before the next header is parsed.
     */
    private boolean rcvData() throws IOException {
      ntmp = offs+used;
      if (ntmp >= m_bufr.length) {
        ntmp = 0;
      } else {
        temp = m_bufr.length-ntmp;
        try {
          // When the rest of the current frame fits in the free space, only that many bytes are
          // requested.
          ntmp = left > 0 && left <= temp ? m_inps.read(m_bufr, ntmp, left) : m_inps.read(m_bufr, ntmp, temp);
        }
        catch (SocketTimeoutException ste) {
          ntmp = 0;
        }
        
        // Empty reads, timeouts and end of stream keep the reader going until
        // ACCEPTABLE_NO_DATA_TIME_PERIOD_MAX has passed since the first empty read. Any data
        // resets this clock.
        if (ntmp <= 0) {
          long timeNow = System.currentTimeMillis();
          if (noDataLastingTime == 0) {
            noDataLastingTime = timeNow;
          } 
          
          boolean tooLong = timeNow - noDataLastingTime > ACCEPTABLE_NO_DATA_TIME_PERIOD_MAX ? true : false;
          if (tooLong) {
            ScLibs.Out("error encountered: rcvData...1");
          }
          
          if (ntmp < 0) {
            ScLibs.Out("error encountered: rcvData...2");
            ntmp = 0;
          }
          
          if (ntmp >= 0 && !tooLong) {
            return true;
          } else {
            return false;
          }
          
        }

        err = 0;
        used += ntmp;
        noDataLastingTime = 0;
      }
    
      // 确定包头
      if (0 == left) {
        ntmp = baos.size();
        if (ntmp > 0) {
          // Only channels 0 and 2 are delivered; payloads on other channels are dropped.
          switch (cid) {
          // rtp
          case 0:
            if (null != m_prdinf) {
              m_prdinf.recv(cid, baos.toByteArray(false), 0, ntmp);
            }
            break;
          case 2:
            if (null != m_prdinf) {
              m_prdinf.recv(cid, baos.toByteArray(false), 0, ntmp);
            }
            break;
          default:
            break;
          }
          
          baos.reset();
        }
        
        // A header needs four bytes; with fewer, it waits for more data.
        if (used < 4) {
          return true;
        }
        
        // Any byte other than the marker at a frame boundary means the stream is out of step, so
        // reading stops.
        if (0x24 != m_bufr[offs])
        {
          ScLibs.Out("error encountered: rcvData...3");
          return false;
        }
  
        cid = m_bufr[offs+1];
        left = (int)ScLibs.toInteger(m_bufr, offs+2, 2, true);
        
        offs += 4;
        used -= 4;
      }
      
      // For example, with used 100 and left 60, 60 bytes are copied, offs moves forward by 60 and
      // used drops to 40, ready for the next header.
      ntmp = used < left ? used : left;
      baos.write(m_bufr, offs, ntmp);
      left -= ntmp;
      if (ntmp >= used) {
        offs = 0;
        used = 0;
      } else {
        offs += ntmp;
        used -= ntmp;
        
        // Fewer than four leftover bytes are moved to the start of the buffer, so the next header
        // is contiguous and the next read has room after it.
        if (used < 4) {
          // move forward
          System.arraycopy(m_bufr, offs, m_bufr, 0, used);
          offs = 0;
        }
      }
      
      return true;
    }

    long noDataLastingTime = 0;
    
    /**
     * Loops until rcvData fails, throws, or m_exit is set. A failure not caused by close() reports
     * rtnErr if it is set, else 80027. While m_pif is set, the end of the loop also reports 60005.
     */
    public void Run()
    {
      err = 0;
      do
      {
        try
        {
          if (!rcvData()) {
            if (null != m_pif
                && !m_exit) {
              ScLibs.Out("error encountered: 1...");
              if (rtnErr != 0) {
                int rtnErrTmp = rtnErr;
                m_pif.errorCodeReturn(rtnErrTmp);
                rtnErr = 0;
              } else {
                m_pif.errorCodeReturn(80027);
              }
            }
            
            break;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          if (null != m_pif)
          {
            ScLibs.Out("error encountered: 2...");
            m_pif.errorCodeReturn(80027);
          }
          
          break;
        }
        
        if (m_exit)
        {
          break;
        }
      }
      while (true);
      
      if (null != m_pif) {
        m_pif.stateCodeReturn(60005);
      }
    }    
  }
  
}
