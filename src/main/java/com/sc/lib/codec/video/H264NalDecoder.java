package com.sc.lib.codec.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.sc.lib.ExtendBAOS;
import com.sc.lib.LibFfmpegException;
import com.sc.lib.LibFfmpegUtil;
import com.sc.lib.ScLibs;
import com.sc.lib.Utils;
import com.sc.lib.proto.rtsp.ProtoRTSP;
import com.meldelia.sc.svlib.liveview.bean.SVVideoData;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public class H264NalDecoder extends VideoDecoder implements Runnable{
	private Context context=null;
	private H264Decoder decoder=new H264Decoder();
	public static final int numNAL_storage_max = 6;
	private  Object x264Lock = new Object();
	private LinkedList<AvpktBean> m_vdata=new LinkedList<AvpktBean>();
	private LinkedList<ImageInfo>m_yuv_vdata=new LinkedList<ImageInfo>();
	private ExtendBAOS  nal_buf_stream=new ExtendBAOS();
	private PlayerIF m_pif;
	int resWidth = 0;
	int resHeight = 0;
	boolean decoderInitializationdSPSDone = false;
	boolean decoderInitializationdPPSDone = false;
	ByteBuffer array_SPS = null;
	ByteBuffer array_PPS = null;
	boolean veryFirstPacket = true;
	boolean m_bByteStreamFormat = false;

	public int  m_picWidthSampleLuma = 0, m_picHeightSampleLuma = 0;
	public String packetizationMode = null, profileLevelID = null;
	public int    currentOperatedOffset = 0, frameAttr = 1;
	boolean mustBeIFrame = true;
	private byte[]mPixel=null;
	private ByteBuffer byteBuffer=null;
	private Thread th = null;
	boolean stopThread = false;
	ProtoRTSP rtspInstance = null;
	int[] got_picture = new int[1];
	public H264NalDecoder(){
		m_pif=null;
	}
	public H264NalDecoder(PlayerIF pif){
		m_pif = null;
		render(pif);
	}
	
	public void render(PlayerIF pif){
		m_pif=pif;
	}
	public void setContext(Context ct){
		context=ct;
	}
	public static String getName(){
		return "H264";
	}
	public static float getVersion(){
		return 0;
	}
	/**
	 * Returns true when the text after the first space of the vendor string starts with "H264".
	 */
	public static boolean isSupport(int tag, String vendor){
		if(vendor==null){
			return false;
		}
		int i=vendor.indexOf(' ');
		if(i>0){
			String tmpName=vendor.substring(i+1).substring(0, 4);
			if(tmpName.equalsIgnoreCase("H264")){
				return true;
			}
		}
		return false;
	}
	public void setResolution(int width, int height) {
		if(width > 0) {
			resWidth = width;
		}
		if(height > 0) {
			resHeight = height;
		}
		if(LibFfmpegUtil.hasCompatibleCPU(context)) {
		}else{
			ScLibs.Out(LibFfmpegUtil.getErrorMsg());
			try {
				throw new LibFfmpegException();
			} catch (LibFfmpegException e) {
				e.printStackTrace();
			}
		}
		decoder.initJni(resWidth,resHeight);
		bm = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.RGB_565);
	    th = new Thread(this);
	    if (th == null){
	    	synchronized(x264Lock){
	    		if (decoder != null){
	    			decoder.releaseJni();
	    			decoder = null;
	    		}
            }
	    }else{
	    	th.start();
	    }
	}
	public boolean checkNALAcceptable() {
		boolean flag = true;
		
		if(m_vdata.size() > numNAL_storage_max) {
			nal_buf_stream.reset();
			mustBeIFrame = true;
			flag = false;
		}
		
		return flag;
	}
	
	@Override
	public synchronized void run() {
		while(!stopThread) {
			if(m_vdata.size()<=0){
				try {
					wait();
				} catch (InterruptedException e) {
				e.printStackTrace();
				}
				continue;
			}
			avpkt_temp=m_vdata.remove(0);
			if (stopThread) break;
			synchronized(x264Lock) {
				decodeByJNI(avpkt_temp);
			}
		}
		synchronized(x264Lock) {
			if (decoder != null){
				decoder.releaseJni();
				decoder = null;
			}
	    }
	}
	private Thread th_put_img = new Thread(new Runnable(){
		@Override
		public synchronized void run() {
			while (!stopThread) {
				if(m_yuv_vdata.size()>0){
					final ImageInfo im=m_yuv_vdata.remove(0);
					final int left = 16, top = 16, widthStep = 160, heightStep = 120;
					final Bitmap ret = Bitmap.createBitmap((Bitmap.createBitmap(im.getBuf(), im.getWidth(), im.getHeight(), Bitmap.Config.RGB_565)), left, top, im.getWidth()/widthStep*widthStep, im.getHeight()/heightStep*heightStep);
					if(ret!=null){
						if(m_pif!=null){
							m_pif.putVideoData(null);
						}
						
					}
				}
			}
		}
	});
	class ImageInfo{
		int[] buf=null;
		int width=0;
		int height=0;
		public int[] getBuf() {
			return buf;
		}
		public void setBuf(int[] buf) {
			this.buf = buf;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		
	}
	
	class AvpktBean{
		int data_offset=0;
		int [] data_base;
		byte[] data_base_byte;
		int size;
		String name=null;
		public int getData_offset() {
			return data_offset;
		}

		public void setData_offset(int data_offset) {
			this.data_offset = data_offset;
		}

		public int[] getData_base() {
			return data_base;
		}
		public byte[] getData_byteArray(){
			return data_base_byte;
		}

		public void setData_base(int[] data_base) {
			this.data_base = data_base;
		}
		public void setData_base_byte(byte[] data_base) {
			this.data_base_byte = data_base;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	boolean flag = true;
	private Bitmap bm=null;
	private AvpktBean avpkt_temp=null;
	public Bitmap convertBitmap(Bitmap inBitmap, int width, int height,Bitmap.Config config) {
		System.currentTimeMillis();
	    Bitmap bitmap = Bitmap.createBitmap(width, height, config);
	    Canvas canvas = new Canvas(bitmap);
	     
	    Paint paint = new Paint();
	    paint.setDither(true); //set a Dither nice to resize
	    Matrix matrix = new Matrix();
	 
	    //计算宽高缩放率  
	    float scaleWidth = ((float)width)/inBitmap.getWidth();
	    float scaleHeight = ((float)height)/inBitmap.getHeight();
	     
	    //缩放图片动作   
	    matrix.postScale(scaleWidth, scaleHeight);
	    canvas.drawBitmap(inBitmap, matrix, paint);
		System.currentTimeMillis();
	    return bitmap;
	}
	
	public void decodeByJNI(AvpktBean avpkt_temp){
		System.currentTimeMillis();
		synchronized(decoder){
			decoder.decodeDataJni(bm, avpkt_temp.getData_byteArray(), avpkt_temp.getSize(), resWidth,resHeight);
		}
		System.currentTimeMillis();
		SVVideoData svx = new SVVideoData();
		svx.setBitmap(bm);
		svx.setTimestamp(0L);
        if (m_pif != null) m_pif.putVideoData(svx);
        
        if (rtspInstance != null) {
            rtspInstance.updateFpsBpsWH(svx.getBitmap().getWidth(), svx.getBitmap().getHeight());
        }
	}
	private int index = 0;
	public synchronized void addNALUnit(byte[] dat, int start, int length, boolean marker, boolean veryFirstPacket, boolean LAST_BIT, int fragType) {
		boolean flag = true;
		byte[] prefixStartCode = new byte[4]; // [0 0 0 1]
		prefixStartCode[3] = 0x01;
		if (!Utils.apiLevelJellyBeanAndAbove()) {
			flag = true;
		}
		if (!flag) {
			switch (fragType) {
				case 1:
				case 0:
				case 32:
					nal_buf_stream.reset();
					nal_buf_stream.write(prefixStartCode, 0, prefixStartCode.length);
					break;
			}
		} else {
			switch (fragType) {
				case 1:
				case 0:
				case 32:
					nal_buf_stream.reset();
					nal_buf_stream.write(prefixStartCode, 0, prefixStartCode.length);
					break;
			}
		}
		
		if((fragType == 0) || (fragType == 32)) {
			if(!checkNALAcceptable()) {
				return ;
			}
			if(fragType != (byte)32) {
				if(mustBeIFrame) {
					if((frameAttr & 2) == 0) { // no I slice yet
						nal_buf_stream.reset();
						return ;
					}
					else {
						mustBeIFrame = false;
					}
				}
		
			}
			nal_buf_stream.write(dat, start, length);
			AvpktBean avpkt_temp=new AvpktBean();
			avpkt_temp.setData_offset(0);
			avpkt_temp.setData_base_byte(nal_buf_stream.toByteArray());
			avpkt_temp.setSize(nal_buf_stream.size());
			
			avpkt_temp.setName("Whole NAL done");
			index++;
			m_vdata.add(avpkt_temp);
			nal_buf_stream.reset();
			frameAttr = 1;
			notify();
			return ;
		}
		
		nal_buf_stream.write(dat, start, length);

		if((fragType == 2) || (LAST_BIT == true)) {
			if(checkNALAcceptable()) {
				if(mustBeIFrame) {
					if((frameAttr & 2) == 0) { // no I slice yet
						nal_buf_stream.reset();
						return ;
					}
					else {
						mustBeIFrame = false;
					}
				}
	
				AvpktBean avpkt_temp=new AvpktBean();
				avpkt_temp.setData_offset(0);
				avpkt_temp.setData_base_byte(nal_buf_stream.toByteArray());
				avpkt_temp.setSize(nal_buf_stream.size());
				
				avpkt_temp.setName("Whole NAL done");
				index++;
				m_vdata.add(avpkt_temp);
				nal_buf_stream.reset();
				frameAttr = 1;
				notify();
			}
		}
	}
	private final short NALU_TYPE_UNSPECIFIED = 0; 
	private final short NALU_TYPE_SLICE_NON_IDR = 1; 
	private final short NALU_TYPE_SLICE_PARTITION_A = 2; 
	private final short NALU_TYPE_SLICE_PARTITION_B = 3; 
	private final short NALU_TYPE_SLICE_PARTITION_C = 4; 
	private final short NALU_TYPE_SLICE_IDR = 5; 
	private final short NALU_TYPE_SEI = 6; 
	private final short NALU_TYPE_SEQUENCE_PARAMETER_SET = 7; 
	private final short NALU_TYPE_PICTURE_PARAMETER_SET = 8; 
	private final short NALU_TYPE_ACCESS_UNIT_DELIMITER = 9;
	private final short NALU_TYPE_END_SEQUENCE = 10; 
	private final short NALU_TYPE_END_STREAM = 11; 
	private final short NALU_TYPE_FILLER_DATA = 12; 
	private final short NALU_TYPE_SEQUENCE_PARAMETER_SET_EX = 13; 

	private final short NALU_TYPE_SLICE_AUXILIARY_WOP = 19; // Coded slice of an auxiliary coded 
												// picture without partitioning

	private final short NALU_TYPE_STAP_A = 24; 
	private final short NALU_TYPE_STAP_B = 25; 
	private final short NALU_TYPE_MTAP16 = 26; 
	private final short NALU_TYPE_MTAP24 = 27; 
	private final short NALU_TYPE_FU_A = 28; 
	private final short NALU_TYPE_FU_B = 29;
	
	private short NALU_FRAGMENT_HEADER_START = 0x80;
	private short NALU_FRAGMENT_HEADER_END = 0x40;
	private short NALU_FRAGMENT_FIRST = 1;
	private short NALU_FRAGMENT_LAST = 2;
	private short NALU_FRAGMENT_MIDDLE = 3;
	
	@Override
	public Bitmap decode(boolean marker, byte nal_header[], int aData_offset, int aSz) {
		try {
			int nal_index = aData_offset;
			short nal_ref_idc, nal_unit_type;
			
			if(veryFirstPacket == true) {
				if(nal_header[nal_index] != 0x00){
						m_bByteStreamFormat = false;
				}else{ // [byte stream NAL unit]
					int pos = CheckPrefixStartCode(nal_header, nal_index, aSz);
					 if(pos != -1) {
						m_bByteStreamFormat = true;
						nal_index  += pos;
						aSz -= pos;
					 }else{
						m_bByteStreamFormat = false;
					}
				}
			}

			if(m_bByteStreamFormat) {
				int nal_start_code_sz = RemovePrefixStartCode(nal_header, nal_index, aSz);
				nal_index += nal_start_code_sz;
				aSz -= nal_start_code_sz;
			}
			
			nal_ref_idc = (short)((nal_header[nal_index] & NALU_HEADER_NRI_MASK) >> NALU_HEADER_NRI_SHIFT);
			nal_unit_type = (short)(nal_header[nal_index] & NALU_HEADER_TYPE_MASK);
			boolean isNALAcceptable = true;
			switch(nal_unit_type) {
				case NALU_TYPE_SLICE_IDR:
				case NALU_TYPE_SLICE_NON_IDR:
				case NALU_TYPE_SLICE_PARTITION_A:
				case NALU_TYPE_SEQUENCE_PARAMETER_SET:
				case NALU_TYPE_PICTURE_PARAMETER_SET:
				case NALU_TYPE_SLICE_AUXILIARY_WOP:
					isNALAcceptable = NALFilterAttributes(nal_header, nal_index, aSz, 1);
					if(isNALAcceptable) {
						addNALUnit(nal_header, nal_index, aSz, marker, veryFirstPacket, false, 0); // Whole NAL
						if(veryFirstPacket == true) veryFirstPacket = false;
					}
	
				break;
	
				case NALU_TYPE_SLICE_PARTITION_B:
				case NALU_TYPE_SLICE_PARTITION_C:
				case NALU_TYPE_SEI:
				case NALU_TYPE_ACCESS_UNIT_DELIMITER:
				case NALU_TYPE_END_SEQUENCE:
				case NALU_TYPE_END_STREAM:
				case NALU_TYPE_FILLER_DATA:
				case NALU_TYPE_SEQUENCE_PARAMETER_SET_EX:
					break;
				case NALU_TYPE_STAP_A:
				case NALU_TYPE_STAP_B:
					{	
						nal_index++;
						aSz--;
						if(nal_unit_type == NALU_TYPE_STAP_B) {
							// don't care DON
							nal_index += 2;
							aSz -= 2;
						}
						
						while(aSz > 2) { // While more NAL units to process...
							int nal_sz = ((nal_header[nal_index] & 0xFF) << 8) + (nal_header[nal_index + 1] & 0xFF);
							nal_index += 2;  aSz -= 2;
	
							nal_sz = (nal_sz > aSz) ? aSz : nal_sz;
							isNALAcceptable = NALFilterAttributes(nal_header, nal_index, nal_sz, 1);
	
							if(isNALAcceptable) {
								addNALUnit(nal_header, nal_index, nal_sz, marker, veryFirstPacket, false, 0); // Whole NAL
							}
							if(veryFirstPacket == true) veryFirstPacket = false;
	
							nal_index += nal_sz;  aSz -= nal_sz;
						}
						
						return null;
					}
	
				case NALU_TYPE_FU_B:
				case NALU_TYPE_FU_A:
				{
					int fragType = NALU_FRAGMENT_MIDDLE;
					boolean LAST_BIT = false;
					
					if((nal_header[nal_index + 1] & 0x80) != 0) fragType = NALU_FRAGMENT_FIRST;
					else fragType = NALU_FRAGMENT_MIDDLE;
					
					if(fragType == NALU_FRAGMENT_FIRST) {
						LAST_BIT = ((nal_header[nal_index + 1] & NALU_FRAGMENT_HEADER_END) != 0);
					}
					else {
						fragType = ((nal_header[nal_index + 1] & 0x40) != 0) ? NALU_FRAGMENT_LAST : NALU_FRAGMENT_MIDDLE;
					}
					
					if(fragType == NALU_FRAGMENT_FIRST) {
						// rebuild the original NAL header from the FU indicator and FU header
						nal_header[nal_index + 1] = (byte)((nal_header[nal_index] & 0xE0) | (nal_header[nal_index + 1] & 0x1F));
	
						isNALAcceptable = NALFilterAttributes(nal_header, nal_index + 1, aSz - 1, 1);
						if(isNALAcceptable) {
							nal_index++;
							aSz--;
			
							addNALUnit(nal_header, nal_index, aSz, marker, veryFirstPacket, LAST_BIT, fragType);
							if(veryFirstPacket == true) { 
								veryFirstPacket = false;
								return null;
							}
						}
						
						return null;
					}
					else {
						nal_index += 2; // skip the fragment headers
						aSz -= 2;
						addNALUnit(nal_header, nal_index, aSz, marker, veryFirstPacket, LAST_BIT, fragType);
						if(veryFirstPacket == true) veryFirstPacket = false;		
						return null;
					}
				}
	
			}//switch
		}//try
		catch(Exception e) {
		   e.printStackTrace();
		   return null;
		}
		
		return null;
	}
	public int CheckPrefixStartCode(byte[] data, int offset, int length) {
		int start_code_sz = -1;
		if(length >= 5) {
			for(int i = 0; i < length - 4; i++) { // 4 : sizeof {0 0 0 1}
				if((data[offset + i + 0] == 0 && data[offset + i + 1] == 0 && data[offset + i + 2] == 1) ||
					(data[offset + i + 0] == 0 && data[offset + i + 1] == 0 && data[offset + i + 2] == 0 && data[offset + i + 3] == 1)) {
					start_code_sz = i;
					return start_code_sz;
				}
				else if(data[offset + i + 0] != (byte)0) {
					return start_code_sz;
				}
			}
		}
	
		return start_code_sz;
	}
	public int RemovePrefixStartCode(byte[] data, int offset, int length) {
		int start_code_sz = 0;
	
		if(data[offset + 0] == 0 && data[offset + 1] == 0 && data[offset + 2] == 1)
			start_code_sz = 3;
		else if(data[offset + 0] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 1)
			start_code_sz = 4;
	
		return start_code_sz;
	}
	
	public synchronized Bitmap decodeRawNal(boolean marker, byte[] data, int start, int aSz){
		AvpktBean avpkt_temp=new AvpktBean();
		nal_buf_stream.reset();
		nal_buf_stream.write(data, start, aSz);
		avpkt_temp.setData_offset(0);
		avpkt_temp.setData_base_byte(nal_buf_stream.toByteArray());
		avpkt_temp.setSize(nal_buf_stream.size());
		avpkt_temp.setName("My name is decodeRawNal");
		index++;
		m_vdata.add(avpkt_temp);
		nal_buf_stream.reset();
		notify();
		return null;
	}
	
	public void setH264SPSData(boolean marker, byte dat[], int start, int length) {
		if(decoderInitializationdSPSDone == false) {
			array_SPS = ByteBuffer.allocate(length);
			array_SPS.put(dat, start, length);
			decoderInitializationdSPSDone = true;
		}
	}
	public void setH264PPSData(boolean marker, byte data[], int start, int length) {
		if(decoderInitializationdPPSDone == false) {
			array_PPS = ByteBuffer.allocate(length);
			array_PPS.put(data, start, length);
			decoderInitializationdPPSDone = true;
		}
	}

	private boolean Have_SPS_PPS_Done() {
		return decoderInitializationdSPSDone == true && decoderInitializationdPPSDone == true;
	}

	private short NALU_HEADER_FORBIDDEN_ZERO_BIT_MASK = 0x80;
	private short NALU_HEADER_NRI_MASK = 0x60;
	private short NALU_HEADER_TYPE_MASK = 0x1F;
	private short NALU_HEADER_FNRI_FIELD_MASK = 0xE0;
	private short NALU_HEADER_NRI_SHIFT = 5;
	
	private boolean NALFilterAttributes(byte[] dat, int i, int l, int frameAttr) {
		boolean isNALAcceptable = false;

		int nal_type = (dat[i + 0] & 0x1f);
		switch(nal_type) { 
		case NALU_TYPE_UNSPECIFIED: // 未指定
			break;
		case NALU_TYPE_SLICE_NON_IDR: // 非IDR图像编码的条带
			isNALAcceptable = nal_FilterSliceType(dat, i, l, frameAttr);
			break;
		case NALU_TYPE_SLICE_PARTITION_A: // 条带数据划分块A
			isNALAcceptable = nal_FilterSliceType(dat, i, l, frameAttr);
			break;
		case NALU_TYPE_SLICE_PARTITION_B: // 条带数据划分块B 
			isNALAcceptable = true;
			break;
		case NALU_TYPE_SLICE_PARTITION_C: // 条带数据划分块C
			isNALAcceptable = true;
			break;
		case NALU_TYPE_SLICE_IDR: // IDR图像中的片
			isNALAcceptable = nal_FilterSliceType(dat, i, l, frameAttr);
			break;
		case NALU_TYPE_SEI: // 补充增强信息单元
			isNALAcceptable = true;
			break;
		case NALU_TYPE_SEQUENCE_PARAMETER_SET: // 序列参数集
			if(Have_SPS_PPS_Done() == false) if(decoderInitializationdSPSDone == false) isNALAcceptable = NAL_retrieveFrameDimension(dat, i, l);
			break;
		case NALU_TYPE_PICTURE_PARAMETER_SET: // 图像参数集
			if(Have_SPS_PPS_Done() == false) if(decoderInitializationdPPSDone == false) isNALAcceptable = nal_retrievePicParameterSetID(Arrays.copyOfRange(dat, i, i + l), l);
			break;
		case NALU_TYPE_ACCESS_UNIT_DELIMITER: // 访问单元限定符 
			isNALAcceptable = true;
			break;
		case NALU_TYPE_END_SEQUENCE: // 序列结束
			isNALAcceptable = true;
			break;
		case NALU_TYPE_END_STREAM: // 码流结束
			isNALAcceptable = true;
			break;
		case NALU_TYPE_FILLER_DATA: // 填充数据
			isNALAcceptable = true;
			break;
		case NALU_TYPE_SEQUENCE_PARAMETER_SET_EX:
			isNALAcceptable = true;
			break;
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			isNALAcceptable = true; // RESERVED
			break;
		case NALU_TYPE_SLICE_AUXILIARY_WOP:
			isNALAcceptable = nal_FilterSliceType(dat, i, l, frameAttr);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			isNALAcceptable = true; // RESERVED
			break;
		case NALU_TYPE_STAP_A:
		case NALU_TYPE_STAP_B:
		case NALU_TYPE_MTAP16:
		case NALU_TYPE_MTAP24:
			break;
		case NALU_TYPE_FU_B:
		case NALU_TYPE_FU_A:
			isNALAcceptable = true;
			break;
		}

		return isNALAcceptable;
	}
	
	private int m_profileID = 0, m_levelID = 0, PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH = 6;
	private int SLICE_HEADER_TEMP_BUF_LENGTH = 48, SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH = 768;
	private int H264_PROFILE_ID_HIGH = 100, H264_PROFILE_ID_HIGH10 = 110, H264_PROFILE_ID_HIGH422 = 122, H264_PROFILE_ID_HIGH444 = 144;
	private boolean m_bFieldPicFlag = false, m_bFrameMbsOnlyFlag = false;
	private int m_log2_max_frame_num_minus4 = 0;
	private int m_seqParamSetID = 0, m_picParamSetID = 0, m_frameHeightInMbs = 0; 
	private int m_dimensionPixel = 0;
	
	public boolean NAL_retrieveFrameDimension(byte nal_raw_data[], int start, int aSz) {
		int temp_buf_sz = 0;
		
		byte nal_data[] = new byte[aSz];
		System.arraycopy(nal_raw_data, start, nal_data, 0, aSz);
		
		// collecting dat by parsing the stream // "00 00 03"
		byte temp_buf[] = new byte[SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH];
		for(int i = 1; i < aSz; i++) { // skip the NAL header byte
			if(((i + 2) < aSz) && nal_data[i + 0] == (byte)0 && nal_data[i + 1] == (byte)0 && nal_data[i + 2] == (byte)3) {
				if(temp_buf_sz < SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_data[i];
				}
		
				if(temp_buf_sz < SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_data[i + 1];
				}
		
				i += 2;
			}
			else {
				if(temp_buf_sz < SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_data[i];
				}
			}

			if(temp_buf_sz >= SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)
				break;
		}

		int temp1 = 0;
		currentOperatedOffset = 0;
		m_profileID = (short)nextBits(temp_buf, 
			currentOperatedOffset,  // starting offset in bit
			8,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH);
		currentOperatedOffset += 8; // skip the constraint flags

		m_levelID = (short)nextBits(temp_buf, 
			currentOperatedOffset,  // starting offset in bit
			8,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH);//MAX_SPS_LENGTH

		// seq_parameter_set_id : ue(v)
		temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
			temp1++;
	
		temp1 = nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
					temp1,  // NO. of bits to read.
					SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) 
					+ (1 << temp1) - 1;
		m_seqParamSetID = (short)temp1;

		//---------// profileID == HIGH
		temp1 = m_profileID;
		if( temp1 == H264_PROFILE_ID_HIGH || temp1 == H264_PROFILE_ID_HIGH10 || 
			temp1 == H264_PROFILE_ID_HIGH422 || temp1 == H264_PROFILE_ID_HIGH444 ) {
			temp1 = 0;
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
				temp1++;
		
			int 	chroma_format_idc = nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
						temp1,  // NO. of bits to read.
						SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) + (1 << temp1) - 1;//MAX_SPS_LENGTH
			if( chroma_format_idc == 3 )
				currentOperatedOffset++; // separate_colour_plane_flag : u(1)

			temp1 = 0; // bit_depth_luma_minus8 : ue(v)
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
				temp1++;
		
			nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
						temp1,  // NO. of bits to read.
						SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH);//MAX_SPS_LENGTH

			temp1 = 0; // bit_depth_chroma_minus8 : ue(v)
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
				temp1++;
		
			nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
						temp1,  // NO. of bits to read.
						SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH);//MAX_SPS_LENGTH

			currentOperatedOffset++; // qpprime_y_zero_transform_bypass_flag : u(1)
			
			boolean seqScalingMatixPresentFlag = (nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
						1,  // NO. of bits to read.
						SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)) != 0;
			
			if(seqScalingMatixPresentFlag) {
			for(int i = 0; i < 8; i++)  { // NUM_PPS_SPS_MATRIX_COUNT = 8 // u(1)
				boolean seqScalingList = (nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
					1,  // NO. of bits to read.
					SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)) != 0;
				if( seqScalingList ) { // SkipScalingList()
					if(i < 6) { // SKIP_LIST_4x4_COUNT
						SkipScalingList(16, temp_buf, currentOperatedOffset);
					}
					else {
						SkipScalingList(64, temp_buf, currentOperatedOffset);
					}
				}
			} // i loop
			}
		}//
		
		// log2_max_frame_num_minus4 : ue(v) 4--16 = code_number + 4;
		temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
			temp1++;
	
		temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
					temp1, // NO. of bits to read.
					SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) // MAX_SPS_LENGTH
					+ (1 << temp1) - 1;
		m_log2_max_frame_num_minus4 = temp1;
		// pic_order_cnt_type : ue(v)
		temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call 
			temp1++; // leadingZeroBits++;
		
		temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
			temp1, // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) // MAX_SPS_LENGTH
				+ (1 << temp1) - 1;
		
			if( temp1 == 0 ) {
		//log2_max_pic_order_cnt_lsb_minus4 : ue(v)
			temp1 = 0;
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
				temp1++;
		
			nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
				temp1, // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH); // MAX_SPS_LENGTH
			}
			else if( temp1 == 1 ) {
				currentOperatedOffset++; // delta_pic_order_always_zero_flag;//u(1)

			temp1 = 0;	//offset_for_non_ref_pic : se(v)
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1< 32)) // get this info after every call
				temp1++;
		
			nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
				temp1, // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH); // MAX_SPS_LENGTH

			//offset_for_top_to_bottom_field : se(v)
			temp1 = 0;
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
					temp1++;
		
				nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
					temp1, // NO. of bits to read.
					SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH); //MAX_SPS_LENGTH

			//num_ref_frames_in_pic_order_cnt_cycle : ue(v)
			temp1 = 0;
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
					temp1++;
		
			temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
						temp1, // NO. of bits to read.
						SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) // MAX_SPS_LENGTH
						+ (1 << temp1) - 1;
			for(int i = 0; i < temp1; i++ ) {
				//offset_for_ref_frame[ i ]: se(v)
				int temp2 = 0;
				while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
					1,  // NO. of bits to read.
					SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp2 < 32)) // get this info after every call
						temp2++;
		
				nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
					temp2, // NO. of bits to read.
					SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH); // MAX_SPS_LENGTH
			}
		}
		
		// num_ref_frames : ue(v) = code_number
		temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
				temp1++;
	
		nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
			temp1, // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH); // MAX_SPS_LENGTH

		currentOperatedOffset += 1; // gaps_in_frame_num_value_allowed_flag : u(1)
//-----// pic_width_in_mbs_minus_1 : ue(v) = code_number + 1
		temp1 = 0; 
		while ((nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
			1, // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
			temp1++;
	
			temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
						temp1, // NO. of bits to read.
						SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) // MAX_SPS_LENGTH
						+ (1 << temp1) - 1;
		
		// width in luma samples: 16 per macroblock
		m_picWidthSampleLuma = (short)((temp1 + 1) << 4);
	//--// pic_height_in_map_units_minus_1 : ue(v) = code_number + 1
		temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
			temp1++;
		
			temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
						temp1, // NO. of bits to read.
						SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) // MAX_SPS_LENGTH
						+ (1 << temp1) - 1;
		
		int pic_height_in_map_units_minus_1 = temp1;
		m_bFrameMbsOnlyFlag = (nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
			1, // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH)) != 0;
		if(m_bFrameMbsOnlyFlag) {// input->frame_mbs_only_flag
			m_frameHeightInMbs = (short)(pic_height_in_map_units_minus_1 + 1);
			m_picHeightSampleLuma = (short)((pic_height_in_map_units_minus_1 + 1) << 4);
			if( m_picHeightSampleLuma == 128 ) 
				m_picHeightSampleLuma = 120;
	
			m_dimensionPixel = (m_picWidthSampleLuma << 16) | m_picHeightSampleLuma;
		}
		else {
			m_frameHeightInMbs = (short)((pic_height_in_map_units_minus_1 + 1) * 2);
			m_picHeightSampleLuma = (short)(m_frameHeightInMbs << 4);
			if( m_picHeightSampleLuma == 128 ) 
				m_picHeightSampleLuma = 120;
	
			m_dimensionPixel = (m_picWidthSampleLuma << 16) | m_picHeightSampleLuma;
			nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH); // mb_adaptive_frame_field_flag : u(1)
		}

		currentOperatedOffset++; //direct_8x8_inference_flag : u(1)
		boolean frameCroppingFlag = (nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) != 0);
			int frame_crop_rect_left_offset = 0;
			int frame_crop_rect_right_offset = 0;
			int frame_crop_rect_top_offset = 0; 
			int frame_crop_rect_bottom_offset = 0;
		if(frameCroppingFlag) {
			frame_crop_rect_left_offset = ParseCodenum(temp_buf, currentOperatedOffset);// ue(v)
			frame_crop_rect_right_offset = ParseCodenum(temp_buf, currentOperatedOffset);// ue(v)
			frame_crop_rect_top_offset = ParseCodenum(temp_buf, currentOperatedOffset);// ue(v)
			frame_crop_rect_bottom_offset = ParseCodenum(temp_buf, currentOperatedOffset);// ue(v)
		}

		m_picWidthSampleLuma -= (2 * frame_crop_rect_right_offset + 2 * frame_crop_rect_left_offset);
		m_picHeightSampleLuma -= (2 * frame_crop_rect_bottom_offset + 2 * frame_crop_rect_top_offset);

		m_dimensionPixel = (m_picWidthSampleLuma << 16) | m_picHeightSampleLuma;

		return true;
	}
	
	// Exp-Golomb ue(v): code_number = (2 ^ leadingZeroBits) - 1 + read_bits(leadingZeroBits)
	int ParseCodenum(byte[] Buf, int n) {
		int r;
		byte leadingZeroBits = -1;
		for(byte b = 0; b == 0; leadingZeroBits++) 
			b = (byte)nextBits(Buf, currentOperatedOffset, 1, SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH);

		r = (1 << leadingZeroBits) - 1;
		r += nextBits(Buf, currentOperatedOffset, leadingZeroBits, SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH);
		return r;
	}

	private void SkipScalingList(int sizeOfScalingList, byte nal_data[], int nal_index) {
		int delta_scale = 0;
		int last_scale = 8;
		int next_scale = 8;
		int temp;
		for(int j = 0; j < sizeOfScalingList; j++) {
			if(next_scale != 0) { //
				//delta_scale[j]: se(v)
				temp = 0;
				while ((nextBits(nal_data, currentOperatedOffset,  // starting offset in bit
					1,  // NO. of bits to read.
					SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) == 0) && (temp < 32)) // get this info after every call
						temp++;
		
				delta_scale = nextBits(nal_data, currentOperatedOffset, // starting offset in bit
							temp, // NO. of bits to read.
							SEQUENCE_PARAMETER_SET_TEMP_BUF_LENGTH) // MAX_SPS_LENGTH
							+ (1 << temp) - 1;
				// map the ue code number to the signed se(v) value
				if( delta_scale % 2 == 0 )
					delta_scale = (1 - 2) * (delta_scale >> 1);
				else
					delta_scale = (delta_scale / 2) + 1;

				next_scale = (last_scale + delta_scale + 256 ) % 256; // u(8)
			}

			last_scale = (next_scale == 0) ? 
				last_scale :
				next_scale;
		}
	}
	
	private boolean nal_retrievePicParameterSetID(byte[]nal_raw_data, int aSz) {
		int i;
		int temp1 = 0;
		int temp_buf_sz = 0;
		// collecting dat by parsing the stream // "00 00 03"
		byte temp_buf[] = new byte[PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH];
		for(i = 1; i < aSz; i++) { // skip the NAL header byte
			if(((i + 2) < aSz) && nal_raw_data[i + 0] == (byte)0 && nal_raw_data[i + 1] == (byte)0 && nal_raw_data[i + 2] == (byte)3) {
				if(temp_buf_sz < PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_raw_data[i];
				}
		
				if(temp_buf_sz < PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_raw_data[i + 1];
				}
		
				i += 2;
			}
			else {
				if(temp_buf_sz < PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_raw_data[i];
				}
			}

			if(temp_buf_sz >= PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH) // >=
				break;
		}
		// nal_unit_type 8
		currentOperatedOffset = 0;
		//pic_parameter_set_id : ue(v)
		temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
			temp1++;
	
		temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
					temp1, // NO. of bits to read.
					PICTURE_PARAMETER_SET_TEMP_BUF_LENGTH)
					+ (1 << temp1) - 1;
		
		m_picParamSetID = (short)temp1; // pic_parameter_set_id : ue(v)
		return true;
	}
	
	private boolean nal_FilterSliceType(byte[]nal_raw_data, int start, int aSz, int frameAttr) {
		int i, slice_type = 0;
		int temp_buf_sz = 0;
		byte nal_data[] = new byte[aSz];
		System.arraycopy(nal_raw_data, start, nal_data, 0, aSz);
		
		// collecting dat by parsing the stream // "00 00 03"
		byte temp_buf[] = new byte[SLICE_HEADER_TEMP_BUF_LENGTH];
		for(i = 1; i < aSz; i++) { // skip the NAL header byte
			if(((i + 2) < aSz) && nal_data[i + 0] == (byte)0 && nal_data[i + 1] == (byte)0 && nal_data[i + 2] == (byte)3) {
				if(temp_buf_sz < SLICE_HEADER_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_data[i];
				}
		
				if(temp_buf_sz < SLICE_HEADER_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_data[i + 1];
				}
		
				i += 2;
			}
			else {
				if(temp_buf_sz < SLICE_HEADER_TEMP_BUF_LENGTH) {
					temp_buf[temp_buf_sz++] = nal_data[i];
				}
			}

			if(temp_buf_sz >= SLICE_HEADER_TEMP_BUF_LENGTH) // >=
				break;
		}
		
		currentOperatedOffset = 0;
		//first mb in slice : ue(v)
		int temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SLICE_HEADER_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
			temp1++;
	
		temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
			temp1, // NO. of bits to read.
			SLICE_HEADER_TEMP_BUF_LENGTH) // MAX_SLICE_HEADER_SIZE
			+ (1 << temp1) - 1;
		
		//slice type :: ue(v)
		temp1 = 0;
		while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
			1,  // NO. of bits to read.
			SLICE_HEADER_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
			temp1++;
		
		temp1 = nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
			temp1, // NO. of bits to read.
			SLICE_HEADER_TEMP_BUF_LENGTH) // MAX_SLICE_HEADER_SIZE
				+ (1 << temp1) - 1;
		
		slice_type = temp1;
		switch(slice_type){
			case 2: // I slice
			case 4: // SI slice
				frameAttr  |= 2;
				break;
				//Note: IDR frames are a subset of I frames for H.264
			case 1: // B slice
			case 6: // B slice
				frameAttr |= 8;
				break;
			case 0: // P slice
			case 3: // SP slice
			case 5: // P slice
			case 8: // SP slice
				frameAttr  |= 4;
				break;
		
			case 7: // I slice
			case 9: // SI slice
				frameAttr |=  2;
				break;

		}// switch
		
		this.frameAttr = frameAttr;
		
		if(m_bFrameMbsOnlyFlag == false && m_picHeightSampleLuma == 0) {
			//pic_parameter_set_id : ue(v)
			temp1 = 0;
			while ((nextBits(temp_buf, currentOperatedOffset,  // starting offset in bit
				1,  // NO. of bits to read.
				SLICE_HEADER_TEMP_BUF_LENGTH)==0) && (temp1 < 32)) // get this info after every call
				temp1++;
			
			nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
				temp1, // NO. of bits to read.
				SLICE_HEADER_TEMP_BUF_LENGTH); // MAX_SLICE_HEADER_SIZE
			currentOperatedOffset += m_log2_max_frame_num_minus4 + 4; // frame_num : u(v)
		//field_pic_flag : u(1)
			m_bFieldPicFlag = (nextBits(temp_buf, currentOperatedOffset, // starting offset in bit
				1, // NO. of bits to read.
				SLICE_HEADER_TEMP_BUF_LENGTH)) != 0; // MAX_SLICE_HEADER_SIZE
		if(m_frameHeightInMbs != 0) {
			m_picHeightSampleLuma = (short)((short)(m_frameHeightInMbs / (m_bFieldPicFlag ? (1 + 1) : 1)) << 4);
			if(m_picHeightSampleLuma == 128) 
				m_picHeightSampleLuma = 120;
		
			m_dimensionPixel = (m_picWidthSampleLuma << 16) | m_picHeightSampleLuma;
		}
		}
		return true;
	}
	
	private int nextBits(byte dat[], int offset, int nbits, int dataSz) {
		int value;
		int dataSz_in_bits = dataSz << 3;
		if(nbits == 0 || nbits < 0 || nbits > 32 || (offset > dataSz_in_bits) || ((offset + nbits) > dataSz_in_bits)) {
			return 0;
		}

		int offset1 = offset >> 3;
		int offset2 = offset % 8;

		value = 0;
		byte mask1 = (byte)(dat[offset1] << offset2);
		int len = 8 - offset2;
		for(int i = 0; i < nbits; i++) {
			value <<= 1;
			value |= ((mask1 & 0x80) != 0 ? 0x1 : 0x0);
			mask1 <<= 1;
			len--;
			if(len == 0) {
				len = 8;
				mask1 = dat[++offset1];
			}
		}

		offset += nbits;
		currentOperatedOffset += nbits;
		return value;
	}

	@Override
	public String getVedioDecoderType() {
		return getName();
	}
	@Override
	public int getVideoTagNumber() {
		return 1;
	}
	public void setFpsBpsHander(ProtoRTSP proto) {
		rtspInstance = proto;
	}
	public synchronized void stop(){
		stopThread = true;
		m_pif = null;
		notify();

	}
}
