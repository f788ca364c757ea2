/*
 * Part of the backend stand-in: writes plain text as a minimal PDF 1.4 (Helvetica, WinAnsi, A4 pages), the output
 * of the document server's doc-to-PDF task.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class TextPdf {
    private static final int COLUMNS = 90;
    private static final int LINES_PER_PAGE = 52;

    private TextPdf() {
    }

    static byte[] write(String text) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            String rest = paragraph.replace('\t', ' ');
            while (rest.length() > COLUMNS) {
                int cut = rest.lastIndexOf(' ', COLUMNS);
                cut = cut > 0 ? cut : COLUMNS;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            lines.add(rest);
        }
        int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 792 Td\n");
            for (String line : lines.subList(i * LINES_PER_PAGE, Math.min(lines.size(), (i + 1) * LINES_PER_PAGE))) {
                content.append('(').append(pdfString(line)).append(") Tj T*\n");
            }
            content.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        // every character is at most U+00FF here, so one character is one byte and the offsets are byte offsets
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Latin-1 characters as they are (WinAnsi agrees there), others as '?', with \ ( ) escaped. */
    private static String pdfString(String line) {
        StringBuilder out = new StringBuilder();
        for (char c : line.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') {
                out.append('\\').append(c);
            } else if ((c >= 32 && c <= 126) || (c >= 160 && c <= 255)) {
                out.append(c);
            } else if (c >= 32) {
                out.append('?');
            }
        }
        return out.toString();
    }
}
