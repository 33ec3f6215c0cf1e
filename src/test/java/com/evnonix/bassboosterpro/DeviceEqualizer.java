package com.evnonix.bassboosterpro;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Stand-in for the device's equaliser: five bands of -1500..1500 mB, the usual ten presets, and
 * usePreset moving the band levels. Robolectric's own answers a range of 0..0 and no presets.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock"};
    static final short[][] LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};
    /** Band k covers frequencies below UPPER[k] (milliHertz). */
    private static final int[] UPPER = {120000, 460000, 1800000, 7000000, 20000000};
    private static final int[] CENTRE = {60000, 230000, 910000, 3600000, 14000000};
    /** A device whose equaliser can't be made: set by a test, every query then fails. */
    static boolean missing;

    @Implementation
    @Override
    protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
        return missing ? AudioEffect.ERROR : super.native_getParameter(psize, param, vsize, value);
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
        param.order(ByteOrder.nativeOrder());
        int arg = param.capacity() >= 8 ? param.getInt(4) : 0;
        switch (param.getInt(0)) {
            case 0: // PARAM_NUM_BANDS
                return shorts((short) 5);
            case 1: // PARAM_LEVEL_RANGE
                return shorts((short) -1500, (short) 1500);
            case 2: // PARAM_BAND_LEVEL of a band never set
                return shorts((short) 0);
            case 3: // PARAM_CENTER_FREQ
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, CENTRE[arg]));
            case 5: // PARAM_GET_BAND
                short band = 0;
                while (band < 4 && arg >= UPPER[band]) {
                    band++;
                }
                return shorts(band);
            case 7: // PARAM_GET_NUM_OF_PRESETS
                return shorts((short) PRESETS.length);
            case 8: // PARAM_GET_PRESET_NAME
                byte[] name = (PRESETS[arg] + "\0").getBytes(StandardCharsets.ISO_8859_1);
                return Optional.of(ByteBuffer.wrap(name));
            default:
                return super.getDefaultParameter(param);
        }
    }

    /** A preset (PARAM_CURRENT_PRESET) sets the five band levels, as on a device. */
    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == 6) {
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int b = 0; b < 5; b++) {
                ByteBuffer key = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putInt(2).putInt(b);
                super.native_setParameter(8, key.array(), 2, shorts(LEVELS[preset][b]).get().array());
            }
        }
        return super.native_setParameter(psize, param, vsize, value);
    }

    private static Optional<ByteBuffer> shorts(short... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
        for (short v : values) {
            buffer.putShort(v);
        }
        return Optional.of(buffer.rewind());
    }
}
