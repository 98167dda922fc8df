/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer). The real viewer is not
 * served, and the served fork needs a native PDF renderer that cannot load here, so this view does
 * NOT render PDF: load() opens the named asset and shows it plainly, as its name, its size in
 * bytes, and the text strings drawn in it (the "(...) Tj" operands of uncompressed pages).
 * Only what ReadTextFragment calls: fromAsset(name).enableAnnotationRendering(..).spacing(..).load().
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends ScrollView {

    private static final Pattern TEXT_OPERAND = Pattern.compile("\\(((?:[^()\\\\]|\\\\.)*)\\)\\s*Tj");

    private final TextView textView;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {

        private final String assetName;
        private int spacing;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /**
         * Nothing to render here; kept for the call chain.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * Space in dp around the shown text.
         */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            int padding = (int) (spacing * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                StringBuilder text = new StringBuilder(assetName + " (" + bytes.size() + " bytes)");
                Matcher matcher = TEXT_OPERAND.matcher(new String(bytes.toByteArray(), Charset.forName("ISO-8859-1")));
                while (matcher.find()) {
                    text.append('\n').append(matcher.group(1));
                }
                textView.setText(text);
            } catch (IOException e) {
                textView.setText(assetName + ": " + e.getMessage());
            }
        }
    }
}
