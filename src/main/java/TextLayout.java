import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Multi-page text paginator.
 * <p>
 * Lines are broken either automatically at a configurable width, or on explicit
 * break tokens embedded in the source string ("/n", "/p").
 */
public class TextLayout {
	private String text;
	private int textLength;
	private int layoutWidth;
	private int layoutHeight;
	private Font font;
	private int linesPerPage;
	private int maxLineWidth;
	private int pageCount;
	private int[] pageStarts;
	private int[] lineBounds;

	private int lineWidth;
	private int wordLength;
	private int charIndex;
	private int pageLineCount;
	private int lineTotal;
	private int boundIndex;
	private int pageStartIndex;

	public TextLayout() {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		setSize(KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
	}

	public void reset() {
		text = null;
		pageStarts = null;
		lineBounds = null;
	}

	private void relayout() {
		maxLineWidth = layoutWidth - 4;
		// Each line takes font height plus 4 pixels, with 2 pixels of margin. Example: a 13px font
		// in 128px gives 126/17 = 7 lines.
		linesPerPage = (layoutHeight - 2) / (font.getHeight() + 4);
		if (text != null) {
			wrapText(text);
		}
	}

	/**
	 * Closes the current line and starts a new one; with skipMarker 1 the line ends
	 * before a preceding "/n" marker.
	 */
	private void addLineBreak(int skipMarker) {
		pageLineCount++;
		// Rewinds to the start of the unfinished word so the whole word moves down to the next
		// line.
		charIndex -= wordLength;
		wordLength = 0;
		lineWidth = 0;
		// lineBounds holds start/end pairs. With skipMarker 1 the end backs off 2 characters so that
		// the "/n" is left out of the line.
		lineBounds[++boundIndex] = charIndex - (skipMarker << 1);
		lineBounds[++boundIndex] = charIndex + 1;
		// A full page closes and records its first line index in pageStarts.
		if (pageLineCount == linesPerPage) {
			pageCount++;
			lineTotal += pageLineCount;
			pageStarts[++pageStartIndex] = lineTotal;
			pageLineCount = 0;
		}
	}

	public void wrapText(String str) {
		text = str;
		textLength = str.length();
		// These sizes set upper bounds, one page per character and one pair of entries per
		// character, with room for the one empty page of an empty text.
		pageStarts = new int[textLength + 2];
		lineBounds = new int[(textLength << 1) + 1];
		charIndex = 0;
		wordLength = 0;
		lineWidth = 0;
		pageLineCount = 0;
		lineTotal = 0;
		pageStartIndex = 0;
		boundIndex = 0;
		pageStarts[pageStartIndex] = 0;
		lineBounds[boundIndex] = 0;
		pageCount = 0;

		while (charIndex < textLength) {
			String c = str.substring(charIndex, charIndex + 1);
			// Only characters between "A" and "z" form a word, so digits and punctuation can break
			// anywhere.
			if (c.compareTo("A") >= 0 && c.compareTo("z") <= 0) {
				lineWidth += font.stringWidth(c);
				wordLength++;
				if (lineWidth == maxLineWidth) {
					// An exact fit at the end of the text, or in the middle of a word, still
					// pushes the whole word down.
					if (charIndex == textLength - 1
							|| (str.substring(charIndex + 1, charIndex + 2).compareTo("A") >= 0
									&& str.substring(charIndex + 1, charIndex + 2).compareTo("z") <= 0)) {
						charIndex -= wordLength;
						wordLength = 0;
					}
					addLineBreak(0);
				} else if (lineWidth > maxLineWidth) {
					charIndex -= wordLength;
					wordLength = 0;
					addLineBreak(0);
				}
				charIndex++;
				continue;
			}
			// A space at the start of a line is skipped, and the line start moves past it.
			if (lineWidth == 0 && c.equals(" ")) {
				wordLength = 0;
				charIndex++;
				lineBounds[boundIndex] = charIndex;
				continue;
			}
			if (c.equals("/")) {
				charIndex++;
				wordLength = 0;
				if (charIndex >= textLength) {
					continue;
				}
				String next = str.substring(charIndex, charIndex + 1);
				if (next.equals("n")) {
					// A trailing "/n" or "/p" ends the text without adding an empty line or page.
					if (charIndex == textLength - 1) {
						charIndex--;
						break;
					}
					addLineBreak(1);
				} else if (next.equals("p")) {
					if (charIndex == textLength - 1) {
						charIndex--;
						break;
					}
					pageLineCount++;
					charIndex -= wordLength;
					wordLength = 0;
					lineWidth = 0;
					// "/p" closes the line before its marker and forces a new page even when the
					// current page is not full.
					lineBounds[++boundIndex] = charIndex - 2;
					lineBounds[++boundIndex] = charIndex + 1;
					pageCount++;
					lineTotal += pageLineCount;
					pageStarts[++pageStartIndex] = lineTotal;
					pageLineCount = 0;
				} else {
					// A "/" followed by any other character is measured like that character and
					// the pair stays in the text.
					lineWidth += font.stringWidth(next);
					if (lineWidth >= maxLineWidth) {
						if (lineWidth > maxLineWidth) {
							charIndex--;
						}
						addLineBreak(0);
					}
					charIndex--;
				}
				charIndex++;
				continue;
			}
			wordLength = 0;
			lineWidth += font.stringWidth(c);
			if (lineWidth >= maxLineWidth) {
				if (lineWidth > maxLineWidth) {
					charIndex--;
				}
				addLineBreak(0);
			}
			charIndex++;
		}

		// A final partial page is closed only if characters remain after the last recorded line
		// end, even a single one.
		if (lineBounds[boundIndex] <= charIndex - 1) {
			pageCount++;
			lineTotal += pageLineCount + 1;
			lineBounds[++boundIndex] = charIndex - 1;
			pageStarts[++pageStartIndex] = lineTotal;
		}
	}

	public void setFont(Font f) {
		font = f;
		relayout();
	}

	public void setSize(int width, int height) {
		layoutWidth = width;
		layoutHeight = height;
		relayout();
	}

	public int getPageCount() {
		// Empty text still reports one page.
		return Math.max(1, pageCount);
	}

	public void drawPage(Graphics g, int startX, int startY, int color, int page) {
		g.setColor(color);
		g.setFont(font);
		// Expects page to be below pageCount, because pageStarts[page+1] has to be set.
		for (int i = 0; i < pageStarts[page + 1] - pageStarts[page]; i++) {
			g.drawString(
					text.substring(lineBounds[i + pageStarts[page] << 1], lineBounds[(i + pageStarts[page] << 1) + 1] + 1),
					startX + (layoutWidth >> 1),
					startY + (layoutHeight - (pageStarts[page + 1] - pageStarts[page]) * (font.getHeight() + 2) >> 1)
							+ i * (font.getHeight() + 2) + 2 * i,
					Graphics.TOP | Graphics.HCENTER);
		}

		g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
	}
}
