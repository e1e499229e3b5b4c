/*
 * Stand-in for Android's PDF renderer (android.graphics.pdf.PdfDocument), whose native half
 * Robolectric's phone does not have: there the real class can't even start a page. Registered in
 * src/test/resources/robolectric.properties, it gives each page a canvas on a bitmap of the page's
 * size and writes the finished pages as a plain PDF, one image a page.
 */
package edu.umich.imlc.stub.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
	private final List<Bitmap> pages = new ArrayList<Bitmap>();
	private Bitmap page;

	@Implementation
	protected void __constructor__() {
	}

	/**
	 * Unlike Android's PdfDocument, which throws when a page starts before the previous one
	 * finishes, this stub starts any page and draws it on a white bitmap.
	 */
	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
		page = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
				ClassParameter.from(Canvas.class, new Canvas(page)), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
	}

	/**
	 * The argument is ignored: the page started last is added, whereas Android checks that the
	 * given page is the current one.
	 */
	@Implementation
	protected void finishPage(PdfDocument.Page finished) {
		pages.add(page);
	}

	/**
	 * Empty here; Android's close frees the document.
	 */
	@Implementation
	protected void close() {
	}

	/** A catalog, the page tree, then for each page its dictionary, its content and its image. */
	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
		write(pdf, "%PDF-1.4\n");
		object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
		object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>", null);
		for (int i = 0; i < pages.size(); i++) {
			Bitmap bitmap = pages.get(i);
			int width = bitmap.getWidth(), height = bitmap.getHeight(), first = 3 + 3 * i;
			object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /XObject << /Im0 "
					+ (first + 2) + " 0 R >> >> /Contents " + (first + 1) + " 0 R >>", null);
			byte[] content = ("q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);
			object(pdf, offsets, "<< /Length " + content.length + " >>", content);
			byte[] image = rgb(bitmap);
			object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + image.length + " >>", image);
		}
		int xref = pdf.size();
		write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) write(pdf, String.format("%010d 00000 n \n", offset));
		write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		pdf.writeTo(out);
	}

	private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
		offsets.add(pdf.size());
		write(pdf, offsets.size() + " 0 obj\n" + dictionary + "\n");
		if (stream != null) {
			write(pdf, "stream\n");
			pdf.write(stream);
			write(pdf, "\nendstream\n");
		}
		write(pdf, "endobj\n");
	}

	private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
		pdf.write(text.getBytes(StandardCharsets.US_ASCII));
	}

	/** The bitmap's pixels as deflated rows of red, green and blue bytes. */
	private static byte[] rgb(Bitmap bitmap) throws IOException {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(deflated);
		for (int pixel : pixels) {
			out.write(Color.red(pixel));
			out.write(Color.green(pixel));
			out.write(Color.blue(pixel));
		}
		out.close();
		return deflated.toByteArray();
	}
}
