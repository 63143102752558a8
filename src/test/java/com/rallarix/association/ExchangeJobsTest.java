/*
 * Drives the face-to-face card exchange, the QR scan and opened card links under Robolectric,
 * against the test server. A Room feeds looping bytes to the shadowed microphone, and an
 * AudioTrack listener collects everything the app plays into speaker, so one phone's sound can be
 * replayed as the other's input. The @Before method installs these device hooks and a media-info
 * provider, and the @After method removes them and restores the static timeouts that tests lower.
 * The exchange helper logs in and opens one side of the exchange screen, openedCard waits for the
 * card screen to show a name, and the tests then check the server store for the recorded exchange.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import backend.ExchangeApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face-to-face exchange by sound, the QR scan and card links, against stubs/server. */
public class ExchangeJobsTest extends AppTestSupport {

    /** The microphone: hears what the test plays into the room (looped, as the sender loops), else silence. */
    static class Room implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Volatile so the recorder's reading thread sees a buffer the test thread swaps in; an
         * empty array means silence.
         */
        volatile byte[] sound = new byte[0];
        /**
         * Never reset, so a new sound is read from this running offset modulo its own length
         * rather than from its start.
         */
        int at;

        /**
         * Always fills and reports exactly size bytes, looping the sound; e.g. a 4-byte sound with
         * at at 3 and size 3 yields bytes 3, 0, 1. The 1 ms sleep keeps a reader that polls in a
         * loop from spinning the CPU.
         */
        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            byte[] s = sound;
            for (int i = 0; i < size; i++) {
                data[offset + i] = s.length == 0 ? 0 : s[at++ % s.length];
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the reading thread's own loop can still see it
                // and stop.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    final Room room = new Room();
    /** What the speaker played (AudioTrack's shadow hands over every write). */
    final ByteArrayOutputStream speaker = new ByteArrayOutputStream();

    @Before
    public void devices() {
        ShadowAudioRecord.setSource(room);
        // Each write is appended under the stream's own monitor, the same lock
        // ByteArrayOutputStream's toByteArray takes, because writes come from the audio thread
        // while tests read from the test thread.
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                synchronized (speaker) {
                    speaker.write(data, 0, data.length);
                }
            }
        });
        // Every media source reports a 150 ms length and no preparation delay, so the scan beep
        // can prepare and finish without real files.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(150, 0);
            }
        });
    }

    @After
    public void resetDevices() {
        // The timeouts are static and would otherwise carry a lowered value into the next test.
        ShadowAudioTrack.resetTest();
        ShadowAudioRecord.clearSource();
        CardSendActivity.sendTimeout = 30000;
        CardSoundReader.timeout = 30000;
    }

    /** Logs in, opens 交换名片 from the menu and picks its sending (sendCard) or receiving (getCard) side. */
    private <T extends Activity> T exchange(String phone, String password, Class<T> side) throws Exception {
        MainActivity main = login(phone, password);
        ExchangeCardActivity exchange = openMenu(main, "交换名片", ExchangeCardActivity.class);
        // Any class other than CardSendActivity clicks the receiving button.
        click(exchange, side == CardSendActivity.class ? R.id.sendCard : R.id.getCard);
        return waitForStart(exchange, side);
    }

    /** Waits for the app to open a card, opens it as Android would and returns the name it shows. */
    private String openedCard(Activity from) throws Exception {
        // Robolectric keeps one queue of started activities, so this returns whichever card screen
        // was started next, whichever activity started it.
        final TextView name = (TextView) waitForStart(from, MyCardActivity.class).findViewById(R.id.name);
        waitUntil("the card's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        return name.getText().toString();
    }

    private void waitForText(final TextView view, final String text) throws Exception {
        waitUntil("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    private void assertExchanged(int a, int b) {
        // Locked because the server's threads change the store while the test reads it.
        synchronized (server.store) {
            assertTrue(ExchangeApi.exchanged(server.store, a, b));
        }
    }

    @Test
    public void soundCarriesTheSendersIdAndBothSeeTheOthersCard() throws Exception {
        final CardSendActivity send = exchange("13857160001", "hengyuan88", CardSendActivity.class);
        waitForText(send.cardTitleView, "正在发送名片，请将手机靠近对方");
        assertEquals("张伟", send.nameView.getText().toString());
        // Gives the sender time to play at least one full round into speaker before it is copied
        // into the room.
        Thread.sleep(200);

        CardRecvActivity recv = exchange("13906582233", "123456", CardRecvActivity.class);
        // Snapshot of what was played so far; the Room loops it as the sender itself loops.
        room.sound = speaker.toByteArray();
        // Both phones open a card (Robolectric keeps one queue of started activities for both).
        String one = openedCard(recv);
        String other = openedCard(send);
        assertEquals("名片交换成功", waitForToast());
        assertEquals(new HashSet<String>(Arrays.asList("张伟", "李娜")), new HashSet<String>(Arrays.asList(one, other)));
        assertTrue(recv.isFinishing() && send.isFinishing());
        assertExchanged(1, 2);
    }

    /** The reader starts at a silence (not mid-round; noise counts as silence), and keeps equal digits apart. */
    @Test
    public void readerWaitsForARoundsStartAndKeepsRepeatedDigits() throws Exception {
        synchronized (server.store) {
            server.store.insert("users", new JSONObject().put("id", 21).put("userName", "赵磊").put("phone", "13700000021"));
        }
        // One full round of sound for the encoded id 21, the user inserted above.
        byte[] round = new CardSoundSender(UserSession.encodeNumber("21")).pcm;
        // Byte offset of gap + 1.5 tones + 333 samples, times 2 bytes per 16-bit sample, so the
        // heard loop begins in the middle of a tone rather than at a round's start.
        int cut = (CardSoundSender.GAP_SAMPLES + CardSoundSender.TONE_SAMPLES * 3 / 2 + 333) * 2;
        byte[] heard = new byte[round.length];
        // Rotates the round: the part after cut comes first and the first cut bytes are moved to
        // the end.
        System.arraycopy(round, cut, heard, 0, round.length - cut);
        System.arraycopy(round, 0, heard, round.length - cut, cut);
        // Fixed seed, so the same noise is added on every run.
        Random noise = new Random(7);
        for (int i = 0; i < heard.length; i += 2) {
            // Decodes the little-endian sample (low byte masked, high byte signed) and adds noise
            // in -1000..1000.
            int v = (short) ((heard[i] & 0xff) | (heard[i + 1] << 8)) + noise.nextInt(2001) - 1000;
            // Stores the noisy sample back, low byte first.
            heard[i] = (byte) v;
            heard[i + 1] = (byte) (v >> 8);
        }
        room.sound = heard;

        CardRecvActivity recv = exchange("13906582233", "123456", CardRecvActivity.class);
        assertEquals("赵磊", openedCard(recv));
        assertExchanged(21, 2);
    }

    @Test
    public void timeoutsAndRefusalsShowFailureAndATapTriesAgain() throws Exception {
        // A 500 ms send timeout makes the first attempt fail quickly, and the title and loading
        // views switch to their failure state.
        CardSendActivity.sendTimeout = 500;
        CardSendActivity send = exchange("13857160001", "hengyuan88", CardSendActivity.class);
        waitForText(send.cardTitleView, "发送失败，点击重试");
        assertEquals(View.VISIBLE, send.loadingEndView.getVisibility());
        assertEquals(View.INVISIBLE, send.loadingView.getVisibility());
        // Restored before the retry tap, so the retried send keeps running while its sending state
        // is checked.
        CardSendActivity.sendTimeout = 30000;
        click(send, R.id.cardtitle);
        waitForText(send.cardTitleView, "正在发送名片，请将手机靠近对方");
        assertEquals(View.VISIBLE, send.loadingView.getVisibility());

        // The receiver hears its own id: the server refuses the confirmation.
        room.sound = new CardSoundSender(UserSession.encodeNumber("2")).pcm;
        CardRecvActivity recv = exchange("13906582233", "123456", CardRecvActivity.class);
        waitForText(recv.cardTitleView, "接收失败，点击重试");
        // Nothing was accepted, so no received text is kept.
        assertEquals("", recv.receivedText);
        assertEquals(View.INVISIBLE, recv.findViewById(R.id.cardloading).getVisibility());

        // With silence and a 500 ms reader timeout, the retried receive has to fail again by
        // timing out.
        CardSoundReader.timeout = 500;
        room.sound = new byte[0];
        click(recv, R.id.cardtitle);
        assertEquals("正在接收名片，请靠近对方手机", recv.cardTitleView.getText().toString());
        assertEquals(View.VISIBLE, recv.findViewById(R.id.cardloading).getVisibility());
        waitForText(recv.cardTitleView, "接收失败，点击重试");
    }

    /** A camera preview frame (NV21: luminance, then neutral colour) showing a QR code of the text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // The code square is three quarters of the shorter side; e.g. a 480x800 frame gives a
        // 360-pixel square.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds one luminance byte per pixel plus half as many chroma bytes; filling with 128
        // leaves the chroma neutral.
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Centres the square; for 480x800 and 360 the offsets are 60 and 220.
                int cx = x - (width - side) / 2, cy = y - (height - side) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                yuv[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void scannedCardLinkBeepsAndOpensThatCard() throws Exception {
        MainActivity main = login("13857160001", "hengyuan88");
        MipcaActivityCapture capture = openMenu(main, "扫一扫", MipcaActivityCapture.class);
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        // Reporting a 480x800 surface lets the capture screen start its camera preview.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 800);
        // Frames are built at the camera's preview size, which need not match the surface size.
        Camera.Size size = capture.camera.getParameters().getPreviewSize();

        // Other text is shown and scanning goes on.
        shadowOf(capture.camera).invokePreviewCallback(frame("hello", size.width, size.height));
        assertEquals("hello", waitForToast());
        shadowOf(capture.camera).invokePreviewCallback(frame(ApiClient.host() + "/card?cardid=2", size.width, size.height));
        assertEquals("李娜", openedCard(capture));
        // The beep player has left the prepared state, which shows the scan sound was started.
        assertTrue(shadowOf(capture.mediaPlayer).getState() != ShadowMediaPlayer.State.PREPARED);
    }

    @Test
    public void cardLinkOpensTheAppOnThatCard() throws Exception {
        // Stored login: phone, the MD5 of the password and the flag "1", so the welcome screen
        // logs in without a form.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("auto_name", "13857160001").putString("auto_pass", CryptoUtils.md5("hengyuan88"))
                .putString("auto_login", "1").commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.host() + "/card?cardid=3"));
        // setup() runs create, start and resume, so the link is handled as on a real launch.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        assertEquals("王强", openedCard(welcome));
        assertTrue(welcome.isFinishing());
    }
}
