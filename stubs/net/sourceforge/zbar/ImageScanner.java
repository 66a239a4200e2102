// Stand-in for the ZBar decoder: hands the grey plane to the served ZXing reader (QR codes).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
    private final SymbolSet results = new SymbolSet();

    /**
     * Ignored, unlike ZBar: the only symbology ever sought is QR code.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of codes found. */
    public int scanImage(Image image) {
        results.clear();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    0, 0, image.width, image.height, false);
            // This finds at most one code per image, whereas ZBar returns every code it sees.
            results.add(new Symbol(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText()));
        } catch (ReaderException e) {
            return 0;
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
