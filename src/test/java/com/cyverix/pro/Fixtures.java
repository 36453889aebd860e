/*
 * Builds every fixture from scratch and returns the File it wrote. Zip-based formats (epub, odt,
 * pptx, docx, xlsx) are zips of hand-written XML holding only the parts the tests need, with
 * caller text pasted in unescaped, so it must not hold stray markup. Pdf, ppt and xls go through
 * PDFBox and POI, .doc is copied from a classpath resource, and images come from ImageIO, with
 * EXIF tags added through Android's ExifInterface.
 */
package com.cyverix.pro;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/** Writes small documents of each type the app reads, with the given text in them. */
public final class Fixtures {

    public static File text(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        // Only this method creates missing parent folders; the others need dir to exist already.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A zip of name/content pairs. */
    public static File zip(File dir, String name, String... entries) throws IOException {
        File f = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            // entries alternate name and content, so the array must have even length or the last
            // name's content lookup overflows.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return f;
    }

    public static File pdf(File dir, String name, String... lines) throws IOException {
        File f = new File(dir, name);
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                // A standard Type 1 font, so lines must use characters it can encode or showText
                // throws.
                cs.setFont(PDType1Font.HELVETICA, 12);
                // Text starts at (72, 700) in points and each line moves down 16.
                cs.newLineAtOffset(72, 700);
                for (String line : lines) {
                    cs.showText(line);
                    cs.newLineAtOffset(0, -16);
                }
                cs.endText();
            }
            doc.save(f);
        }
        return f;
    }

    public static File epub(File dir, String name, String title, String author, String body) throws IOException {
        // The mimetype entry goes first, container.xml points to OEBPS/content.opf, and the dc
        // namespace there carries title and creator.
        return zip(dir, name, "mimetype", "application/epub+zip",
                "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>",
                "OEBPS/content.opf", "<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata><dc:title>" + title
                        + "</dc:title><dc:creator>" + author + "</dc:creator></metadata></package>",
                "OEBPS/ch1.xhtml", "<html><body><p>" + body + "</p></body></html>");
    }

    public static File odt(File dir, String name, String body) throws IOException {
        // body goes inside one text:p unescaped, so it may close that paragraph and open others,
        // as the odt test does.
        return zip(dir, name, "mimetype", "application/vnd.oasis.opendocument.text",
                "content.xml", "<office:document-content><office:body><text:p>" + body + "</text:p></office:body></office:document-content>");
    }

    public static File pptx(File dir, String name, String body) throws IOException {
        return zip(dir, name, "ppt/slides/slide1.xml",
                "<p:sld><p:txBody><a:p><a:r><a:t>" + body + "</a:t></a:r></a:p></p:txBody></p:sld>");
    }

    public static File docx(File dir, String name, String body) throws IOException {
        return zip(dir, name, "word/document.xml",
                "<w:document><w:body><w:p><w:r><w:t>" + body + "</w:t></w:r></w:p></w:body></w:document>");
    }

    public static File xlsx(File dir, String name, String cell) throws IOException {
        // The cell is shared string 0, which A1 references through t="s".
        return zip(dir, name, "xl/workbook.xml", "<workbook><sheets><sheet name=\"Sheet1\"/></sheets></workbook>",
                "xl/sharedStrings.xml", "<sst><si><t>" + cell + "</t></si></sst>",
                "xl/worksheets/sheet1.xml", "<worksheet><sheetData><row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c></row></sheetData></worksheet>");
    }

    public static File ppt(File dir, String name, String body) throws IOException {
        File f = new File(dir, name);
        try (HSLFSlideShow ppt = new HSLFSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
            HSLFTextBox box = ppt.createSlide().createTextBox();
            box.setText(body);
            // The anchor gives the text box a position and size on the slide.
            box.setAnchor(new Rectangle(50, 50, 400, 50));
            ppt.write(out);
        }
        return f;
    }

    public static File xls(File dir, String name, String cell) throws IOException {
        File f = new File(dir, name);
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
            // The cell text lands in A1 of a single sheet named "Sheet1".
            wb.createSheet("Sheet1").createRow(0).createCell(0).setCellValue(cell);
            wb.write(out);
        }
        return f;
    }

    /** The .doc fixture (made with LibreOffice from three lines: "Legacy word document", "The quick brown fox jumps over the lazy dog.", "Running wolves gather."). */
    public static File doc(File dir, String name) throws IOException {
        File f = new File(dir, name);
        // Files.copy here does not replace, so it throws if the target already exists.
        try (InputStream in = Fixtures.class.getResourceAsStream("/fixtures/sample.doc")) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    /** A small image in format ("jpg", "png"); a jpg gets the camera's EXIF tags when photo is set. */
    public static File image(File dir, String name, String format, boolean photo) throws IOException {
        File f = new File(dir, name);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(128, 128, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // x is i % 128 and y is i / 128, so the loop sets every pixel once, row by row.
        for (int i = 0; i < 128 * 128; i++) img.setRGB(i % 128, i / 128, i * 7919);
        // ImageIO knows the JPEG writer as "jpeg", so "jpg" is mapped to it.
        javax.imageio.ImageIO.write(img, format.equals("jpg") ? "jpeg" : format, f);
        if (photo) {
            // Rewrites the image file in place with the listed tags once saveAttributes runs.
            android.media.ExifInterface exif = new android.media.ExifInterface(f.getPath());
            String[][] tags = {{"FNumber", "2.8"}, {"DateTime", "2026:01:02 10:00:00"}, {"ExposureTime", "0.01"},
                    {"Flash", "0"}, {"FocalLength", "35/1"}, {"ISOSpeedRatings", "100"}, {"Make", "Maker"}, {"Model", "Cam"},
                    {"WhiteBalance", "0"}, {"Orientation", "1"}};
            for (String[] tag : tags) exif.setAttribute(tag[0], tag[1]);
            exif.saveAttributes();
        }
        return f;
    }
}
