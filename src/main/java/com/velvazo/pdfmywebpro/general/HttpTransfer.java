/*
 * Downloads a PDF rendering of a web page from a remote conversion service and saves it in a
 * PDFMyWeb folder on external storage. getPdfFile runs the steps in order: checkConnection probes
 * the host, and getPathToDownload makes sure the folder exists and is writable. getFileName then
 * picks a free numbered name unless overwriting, and the request with the page URL and preference
 * flags is sent and its body streamed to the file. Progress goes to the UpdateProgress callback
 * given at construction, and network and file failures surface as a PdfMyWebException carrying an
 * error code.
 */
package com.velvazo.pdfmywebpro.general;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTransfer {

	private static final String HEADER_FILE_LENGTH = "Content-Length";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	private static final String PDF_DIRECTORY = "/PDFMyWeb";

	/**
	 * Read once at class load from the system property pdfmyweb.host, falling back to the built-in
	 * address.
	 */
	private static final String HOST_NAME = System.getProperty("pdfmyweb.host", "http://pdfmyurl.com");
	
	private static final String PARAM_URL = "url";
	/**
	 * Orientation is sent as name=value, while the four flags below it are appended as bare names
	 * with no value.
	 */
	private static final String PARAM_ORIENTATION = "-O";
	private static final String PARAM_LOWQUALITY = "-l";
	private static final String PARAM_GRAYSCLE = "-g";
	private static final String PARAM_OPTIMIZED = "-b";
	private static final String PARAM_NO_BACKGROUND = "--no-background";
	
	/**
	 * Called on the thread that runs getPdfFile: showConnectionOk once a response arrives,
	 * setTotalBytes only when a Content-Length header exists, and updateProgressBytes with the
	 * running total after each chunk.
	 */
	public interface UpdateProgress {
		void showConnectionOk();
		void setTotalBytes(final long lTotalBytes);
		void updateProgressBytes(final long lBytes);
	}

	private UpdateProgress m_updateProgess;
	
	private Activity m_actParent = null;

	public HttpTransfer(final Activity act, final UpdateProgress updateProgress) {
		m_actParent = act;
		m_updateProgess = updateProgress;
	}
  
	 // Get pdf file and return it's path
	 public String getPdfFile(final String strUrl, final String strFileName, final PreferencesInfo pref, final boolean bIsOverwrite) throws PdfMyWebException {
		 // Check connection
		 checkConnection();
		 
		// Get path to download 
		final String strPath = getPathToDownload(true);
		 
		// Get file name
		String fileName;
		
		// Without overwrite the extension is stripped and getFileName picks the next free numbered
		// name; with overwrite, strFileName plus DOT_PDF is used and an existing file of that name
		// is replaced.
		if (!bIsOverwrite) {			
			fileName = getFileName(strPath, strFileName.replace(Constants.DOT_PDF, ""));
		}
		else {
			fileName = strFileName + Constants.DOT_PDF;
		}
	 
		// Query string
		final StringBuilder queryString = new StringBuilder(HOST_NAME);
		queryString.append('?');
		queryString.append(URLEncoder.encode(PARAM_URL));
		queryString.append('=');
		queryString.append(URLEncoder.encode(strUrl));
		queryString.append('&');
		
		queryString.append(URLEncoder.encode(PARAM_ORIENTATION));
		queryString.append('=');
		queryString.append(URLEncoder.encode(pref.getOrientation()));
 
		if (pref.isLowquality()) {
			queryString.append('&');
			queryString.append(PARAM_LOWQUALITY);
		}
		
		if (pref.isGrayscale()) {
			queryString.append('&');
			queryString.append(PARAM_GRAYSCLE);
		}
		
		if (pref.isOptimized()) {
			queryString.append('&');
			queryString.append(PARAM_OPTIMIZED);
		}
		
		if (pref.isNoBackground()) {
			queryString.append('&');
			queryString.append(PARAM_NO_BACKGROUND);
		}
		
		final String strQuery = queryString.toString();
		
		// Send http request
		final HttpClient client = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		InputStream fileRespondStream = null;
		FileOutputStream fOutStream = null;
		
		final HttpGet getRequest = new HttpGet(strQuery);
		
		try {
			httpResponse = client.execute(getRequest);
			
			m_updateProgess.showConnectionOk();
			
			// Check status code
		    if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)  {
		        // A status other than 200 stops the download before any file is created.
		        throw new PdfMyWebException(PdfMyWebException.kErrorHttpError);
		      }
		    
		    // Check pdf format
		    final Header contentTypeHeader = httpResponse.getFirstHeader(HEADER_CONTENT_TYPE);		    		   		    
		    // The Content-Type only has to contain pdf, so application/pdf passes while an HTML
		    // page gives kErrorNotPdf.
		    if (!contentTypeHeader.getValue().contains("pdf")) {
		       throw new PdfMyWebException(PdfMyWebException.kErrorNotPdf);
		    }
			   
		    // Get file length; a chunked reply has none
		    final Header contentLengthHeader = httpResponse.getFirstHeader(HEADER_FILE_LENGTH);
		    if (contentLengthHeader != null) {
		    	m_updateProgess.setTotalBytes(Long.parseLong(contentLengthHeader.getValue()));
		    }
		    
			// Get file from web
			fileRespondStream = httpResponse.getEntity().getContent();
			
			fOutStream = getFileStream(strPath, fileName);
			
			final byte[] buffer = new byte[1024]; 
			int len = 0;
			long sum = 0;
			
			// Reads up to 1024 bytes at a time until read returns -1 at the end of the stream.
			while ((len = fileRespondStream.read(buffer)) > 0) {
				fOutStream.write(buffer, 0, len);			
				sum += len;
				
				// The total is cumulative: three full chunks report 1024, 2048 and 3072.
				m_updateProgess.updateProgressBytes(sum);
			}
			
			fOutStream.close();
			fileRespondStream.close();
			
		} catch (final ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so its catch comes first and
			// maps protocol errors to kErrorHttpError; other read or write errors fall to the next
			// catch.
			throw new PdfMyWebException(PdfMyWebException.kErrorHttpError);
		} catch (final IOException e) {
			throw new PdfMyWebException(PdfMyWebException.kErrorCantWriteFile);
		}		
		return strPath + "/" + fileName;			
	 }
	 
	 /**
	  * true picks the external storage root and false the app's private files folder; getPdfFile
	  * passes true.
	  */
	 private String getPathToDownload(final boolean bIsSdcardSaved) throws PdfMyWebException {
		 String strPathDownload;
		 if (bIsSdcardSaved) {
			 strPathDownload = Environment.getExternalStorageDirectory().getPath();
		 }
		 else {
			 strPathDownload =  m_actParent.getFilesDir().getAbsolutePath();
		 }
		 
		 strPathDownload+=PDF_DIRECTORY;
		 
		 final File directory = new File(strPathDownload);
		 
		 // mkdir creates only the last folder and its result is not checked; a folder that still
		 // does not exist fails the canWrite test below.
		 if (!directory.exists()) 
			 directory.mkdir();
			 
		 if (!directory.canWrite()) {
			  throw new PdfMyWebException(PdfMyWebException.kErrorCantWriteFile);
		 }
		 return strPathDownload;
	 }	 	 	 
	 
	 private FileOutputStream getFileStream(final String strPath, final String strFileName) throws PdfMyWebException {
		 
		 // createNewFile leaves an existing file alone, and FileOutputStream then truncates it,
		 // which is how overwrite mode replaces an earlier download.
		 final File file = new File(strPath, strFileName);
		 try {	
			 file.createNewFile();
			 return new FileOutputStream(file);
		 }
		 catch (Throwable th) {
			 throw new PdfMyWebException(PdfMyWebException.kErrorCantCreateFile);
		 }		 		 
	 }

	 /**
	  * Accepts any name starting with the base, so base report also lists reports and report2
	  * files; getFileName copes with these when parsing numbers.
	  */
	 private static class PDFFilenameFilter implements FilenameFilter {
		 
		 String filenamePure;
		 
		 public PDFFilenameFilter(final String filenamePure) {
			 this.filenamePure = filenamePure;
		 }
		 
		@Override
		public boolean accept(final File dir, final String filename) {
			return filename.startsWith(filenamePure);
		}		 		
	 }
	 
	 /**
	  * Finds the highest number among files named base, base_1, base_2 and so on, each ending in
	  * DOT_PDF, and returns the next one: with the bare file and base_3 present the numbers are 0
	  * and 3, giving base_4. nMax starts at -100 to mean nothing usable was found, which also
	  * happens when every match has a non-numeric suffix, and then the bare name is returned.
	  */
	 private String getFileName(final String strPath, final String strFilenamePure) {		 
		 int nMax = -100;
		 final FilenameFilter filenameFilter = new PDFFilenameFilter(strFilenamePure);
		 
		 final File f = new File(strPath);
		 final List<String> list = Arrays.asList(f.list(filenameFilter));
		  
		 if (!list.isEmpty()) {

			 for (final String str : list) {
				 // Removing the base, underscores and extension leaves the suffix: base_12 gives
				 // 12, the bare file an empty string.
				 final String strNumber = str.replace(strFilenamePure, "").replace("_", "").replace(Constants.DOT_PDF, "");
				 // The file without a number suffix counts as number 0
				 if (strNumber.length() == 0) {
					 nMax = 0;
					 continue;
				 }
				 try {
					 final int nNumber = Integer.parseInt(strNumber);
					 if (nNumber > nMax) {
						 nMax = nNumber; 
					 }
				 }
				 catch (NumberFormatException e) {
					 e.printStackTrace();
				 }
			 }
			 
			 if (nMax >= 0) {
				 return strFilenamePure+"_" + (++nMax) +Constants.DOT_PDF;
			 }
		 }
		 return strFilenamePure + Constants.DOT_PDF;
	 }
	 
	 /**
	  * Sends a GET to the service root with 16 second connect and read timeouts; any exception,
	  * such as no network, or a status other than 200 throws kErrorHttpError.
	  */
	 private void checkConnection() throws PdfMyWebException {
		 
		 final HttpParams params = new BasicHttpParams();
		 HttpConnectionParams.setConnectionTimeout(params, 16000);
		 HttpConnectionParams.setSoTimeout(params, 16000);

		 final HttpGet get = new HttpGet(HOST_NAME);
		 get.setParams(params);

		 final HttpClient httpClient = new DefaultHttpClient();
		 HttpResponse response = null;
		 
		 try {
			response = httpClient.execute(get);
		} catch (Throwable th) {
			throw new PdfMyWebException(PdfMyWebException.kErrorHttpError);
		}
		 
	    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)  {
	        throw new PdfMyWebException(PdfMyWebException.kErrorHttpError);
	    }		 
	 }
}
