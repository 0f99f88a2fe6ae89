/*
 * Serves an existing PDF file to Android's print framework. onLayout reports a document whose
 * title and page count come from the shared MyApplication. onWrite then streams the file found at
 * that application's print path into the framework's destination descriptor unchanged. All three
 * values are read from that one object, so the reported page count matches the written bytes only
 * if they describe the same file.
 */
package com.dradanex.pdf.sample;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class PdfPrintAdapter extends PrintDocumentAdapter{
	
	private MyApplication app;
	
   public PdfPrintAdapter(MyApplication app) {
      this.app= app;
   }

   /**
    * Checks for cancellation only once, before building the info. Passing true to onLayoutFinished
    * tells the framework the layout changed, so it goes on to request onWrite.
    */
   @Override
   public void onLayout(PrintAttributes oldAttributes,
   PrintAttributes newAttributes, CancellationSignal cancellationSignal,
   LayoutResultCallback callback, Bundle metadata) {
   //Respond to cancellation request
       if (cancellationSignal.isCanceled() ) {
           callback.onLayoutCancelled();
           return;
       }
       //Return print information to print framework
       PrintDocumentInfo info = new PrintDocumentInfo.Builder(app.getPrintTitle())
          .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
          .setPageCount(app.getPrintInfo())
          .build();
       //Content layout reflow is complete
       callback.onLayoutFinished(info, true);
   }

   @Override
   public void onWrite(final PageRange[] pages,
    final ParcelFileDescriptor destination,
    final CancellationSignal cancellationSignal,
    final WriteResultCallback callback) {
	   InputStream input = null;
       OutputStream output = null;

       // The requested page ranges are ignored: the whole file is copied in 1024-byte chunks, and
       // ALL_PAGES is reported once the copy ends.
       try {
        input = new FileInputStream(new File(app.getPrintPath()));
        output = new FileOutputStream(destination.getFileDescriptor());
        byte[] buf = new byte[1024];
        int bytesRead;
        // read returns -1 at end of file, which ends the loop; each positive count is written out
        // as-is.
        while ((bytesRead = input.read(buf)) > 0) {
          output.write(buf, 0, bytesRead);
        }
        // Reached only after the whole copy succeeds. If anything throws, the failure is
        // reported instead.
        callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
       } catch (FileNotFoundException ee){
        // A missing file, any other exception and any other throwable all end in onWriteFailed
        // with the throwable's message, which may be null.
        callback.onWriteFailed(ee.getMessage());
       } catch (Exception e) {
        callback.onWriteFailed(e.getMessage());
       } catch (Throwable t) {
        t.printStackTrace();
        callback.onWriteFailed(t.getMessage());
       } finally {
        // Runs on every path, after onWriteFinished or onWriteFailed has already been called; an
        // IOException from closing is only printed.
        try {
         if (input != null) {
          input.close();
         }
         if (output != null) {
          output.close();
         }
        } catch (IOException e) {
         e.printStackTrace(); 
      }  
    }
   }
}
