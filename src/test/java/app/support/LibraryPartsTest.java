/*
 * Runs under Robolectric, so views, preferences and the application context are real Android
 * objects. Each test checks one group of helpers by their results only: reflection callers and
 * small utilities, JSON preferences and captured generic types, ranges, a decoder scheduler
 * subclassed here to record its work, the cue timeline, the crash-report bridges and the service
 * proxy.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.json.JsonStore;
import app.json.TypeCapture;
import app.playback.BufferScheduler;
import app.playback.CueTimeline;
import app.range.IntProgression;
import app.range.IntRange;
import app.report.ReportSchedulerBridge;
import app.report2.SenderFactoryBridge;
import app.service.ServiceHolder;

import com.afollestad.assent.Permission;

import org.acra.config.CoreConfiguration;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.scheduler.SenderScheduler;
import org.acra.scheduler.SenderSchedulerFactory;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.reflect.jvm.internal.KPropertyImpl;
import kotlin.reflect.jvm.internal.calls.Caller;
import text.Cue;
import text.DecoderInput;
import text.DecoderOutput;
import text.CueSet;

/** The library parts no screen calls, each through its public calls, grouped by file. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    // --- SupportUtilsKt

    private static Caller<?> caller(Object accessor, boolean isGetter) {
        // ReflectSamples returns accessors typed as Any, so they are cast here; isGetter selects
        // the getter or the setter call shape.
        return SupportUtilsKt.createAccessorCaller((KPropertyImpl.Accessor) accessor, isGetter);
    }

    @Test
    public void accessorCallersReadAndWriteRealProperties() {
        // The unbound getter takes the receiver as its only argument. The setter takes the
        // receiver, then the new value. The getter bound to track takes no arguments. The
        // value-class property comes back as a Meters object printed as Meters(value=5), not as
        // the bare int 5.
        Track track = ReflectSamples.track("Intro", 5);
        assertEquals("Intro", caller(ReflectSamples.titleGetter(), true).call(new Object[]{track}));
        caller(ReflectSamples.titleSetter(), false).call(new Object[]{track, "Lesson 1"});
        assertEquals("Lesson 1", track.getTitle());
        assertEquals("Lesson 1", caller(ReflectSamples.boundTitleGetter(track), true).call(new Object[0]));
        assertEquals("Meters(value=5)", String.valueOf(caller(ReflectSamples.lengthGetter(), true).call(new Object[]{track})));
    }

    @Test
    public void coerceIn() {
        // 15 clamps to 10 and -3 clamps to 0. A one-value range such as 4..4 is allowed, but min 5
        // above max 4 throws.
        assertEquals(10, SupportUtilsKt.coerceIn(15, 0, 10));
        assertEquals(0, SupportUtilsKt.coerceIn(-3, 0, 10));
        assertEquals(4, SupportUtilsKt.coerceIn(4, 4, 4));
        assertThrows(IllegalArgumentException.class, () -> SupportUtilsKt.coerceIn(1, 5, 4));
    }

    @Test
    public void readTextReadsPastTheBuffer() throws IOException {
        // 3000 copies of abc make 9000 characters, and the whole string must come back.
        String text = String.join("", Collections.nCopies(3000, "abc"));
        assertEquals(text, SupportUtilsKt.readText(new StringReader(text)));
    }

    @Test
    public void closeAndSuppress() {
        // With a primary exception, the close failure is added to it as suppressed and is not
        // thrown. Without one, the close failure is thrown as is. A null closeable with no primary
        // exception does nothing.
        IOException primary = new IOException("primary");
        IOException closing = new IOException("close");
        Closeable failing = () -> { throw closing; };
        SupportUtilsKt.closeAndSuppress(failing, primary);
        assertSame(closing, primary.getSuppressed()[0]);
        assertSame(closing, assertThrows(IOException.class, () -> SupportUtilsKt.closeAndSuppress(failing, null)));
        SupportUtilsKt.closeAndSuppress(null, null);
    }

    @Test
    public void createIntRangeIsHalfOpen() {
        // The end is exclusive: (0, 5) gives 0..4, and (5, 5) is empty. For end Integer.MIN_VALUE
        // there is no end - 1 in Int, and the shared EMPTY range itself is returned.
        kotlin.ranges.IntRange range = SupportUtilsKt.createIntRange(0, 5);
        assertEquals(0, range.getFirst());
        assertEquals(4, range.getLast());
        assertTrue(SupportUtilsKt.createIntRange(5, 5).isEmpty());
        assertSame(kotlin.ranges.IntRange.Companion.getEMPTY(), SupportUtilsKt.createIntRange(3, Integer.MIN_VALUE));
    }

    @Test
    public void findChildViewByIdSearchesOnlyTheChildren() {
        // The tree is root (id 1), which holds row, which holds label (id 2). label is found
        // through row, so the search goes below the direct children. The root's own id never
        // matches, and a plain TextView finds nothing.
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.setId(1);
        LinearLayout row = new LinearLayout(root.getContext());
        TextView label = new TextView(root.getContext());
        label.setId(2);
        row.addView(label);
        root.addView(row);
        assertSame(label, SupportUtilsKt.findChildViewById(root, 2));
        assertNull(SupportUtilsKt.findChildViewById(root, 1));
        assertNull(SupportUtilsKt.findChildViewById(label, 2));
    }

    @Test
    public void permissionsEqualComparesInOrder() {
        // Two sets match only with the same permissions in the same order; the swapped order and
        // the one-element set both fail.
        LinkedHashSet<Permission> cameraThenStorage = new LinkedHashSet<>(Arrays.asList(Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE));
        assertTrue(SupportUtilsKt.permissionsEqual(cameraThenStorage, new LinkedHashSet<>(cameraThenStorage)));
        assertFalse(SupportUtilsKt.permissionsEqual(cameraThenStorage, new LinkedHashSet<>(Arrays.asList(Permission.READ_EXTERNAL_STORAGE, Permission.CAMERA))));
        assertFalse(SupportUtilsKt.permissionsEqual(cameraThenStorage, new LinkedHashSet<>(Collections.singletonList(Permission.CAMERA))));
    }

    // --- app.json

    @Test
    public void jsonPropertyRoundTripsThroughPrefs() {
        // Playlist gives names no key, so the entry is stored as names and holds ["a","b"].
        // Writing null deletes the entry, so it then reads back as null.
        Playlist.INSTANCE.setNames(Arrays.asList("a", "b"));
        assertEquals("[\"a\",\"b\"]", JsonStore.prefs.getString("names", null));
        assertEquals(Arrays.asList("a", "b"), Playlist.INSTANCE.getNames());
        Playlist.INSTANCE.setNames(null);
        assertFalse(JsonStore.prefs.contains("names"));
        assertNull(Playlist.INSTANCE.getNames());
        assertEquals("[\"x\"]", SupportUtilsKt.serializeValue(Collections.singletonList("x")));
    }

    @Test
    public void typeCaptureCanonicalizesNestedGenerics() {
        // The anonymous subclass keeps its type argument at runtime, and the canonical form prints
        // the nested generic array List<Integer>[]. Even int[].class becomes a GenericArrayType.
        Type type = new TypeCapture<java.util.Map<String, List<Integer>[]>>() {}.getCapturedType();
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>[]>", type.toString());
        assertTrue(TypeCapture.Companion.canonicalize(int[].class) instanceof java.lang.reflect.GenericArrayType);
    }

    // --- app.range

    @Test
    public void emptyRangesAreEqualAndStepsAreTaken() {
        // 5..1 and 3..0 are both empty, compare equal and hash like EMPTY. For IntProgression(1,
        // 6, 2): 6 - 1 = 5 and 5 mod 2 = 1, so last is 5 and the values are 1, 3, 5. For (9, 2,
        // -3): 9 - 2 = 7 and 7 mod 3 = 1, so last is 3 and the values are 9, 6, 3.
        assertEquals(new IntRange(5, 1), new IntRange(3, 0));
        assertEquals(new IntRange(5, 1).hashCode(), IntRange.Companion.getEMPTY().hashCode());
        assertFalse(new IntRange(1, 3).equals(new IntRange(1, 4)));
        assertEquals(Arrays.asList(1, 3, 5), toList(new IntProgression(1, 6, 2)));
        assertEquals(Arrays.asList(9, 6, 3), toList(new IntProgression(9, 2, -3)));
        assertEquals(Arrays.asList(), toList(new IntRange(2, 1)));
    }

    private static List<Integer> toList(Iterable<Integer> items) {
        List<Integer> list = new ArrayList<>();
        for (Integer item : items) list.add(item);
        return list;
    }

    // --- app.playback

    private static final class Subtitles extends BufferScheduler {
        /**
         * Records the time of each input that reaches decodeInput, so the test can see which
         * inputs were skipped.
         */
        final List<Long> decoded = new ArrayList<>();

        @Override public boolean isReady() { return true; }

        @Override public void decodeInput(DecoderInput input) { decoded.add(input.timeUs); }

        @Override public CueSet createSegment() { return new CueTimeline(Collections.singletonList(new Cue("cue")), 0); }

        /**
         * Takes a buffer from the pool, sets its time and flags, and hands it back to be decoded.
         */
        void queue(long timeUs, int flags) {
            DecoderInput input = (DecoderInput) dequeueInputBuffer();
            input.timeUs = timeUs;
            input.flags = flags;
            releaseInputBuffer(input);
        }
    }

    @Test
    public void bufferSchedulerHandsOutputsOutInTimeOrder() {
        // Inputs are queued out of time order: end of stream at 0, then 3000, a decode-only 2000,
        // then 1000. After these four, taking two more buffers in a row throws; flush clears them
        // so the same four can be queued again.
        Subtitles subtitles = new Subtitles();
        subtitles.queue(0, DecoderInput.FLAG_END_OF_STREAM);
        subtitles.queue(3000, 0);
        subtitles.queue(2000, DecoderInput.FLAG_DECODE_ONLY);
        subtitles.queue(1000, 0);
        assertThrows(IllegalStateException.class, () -> { subtitles.dequeueInputBuffer(); subtitles.dequeueInputBuffer(); });
        subtitles.flush();
        subtitles.queue(0, DecoderInput.FLAG_END_OF_STREAM);
        subtitles.queue(3000, 0);
        subtitles.queue(2000, DecoderInput.FLAG_DECODE_ONLY);
        subtitles.queue(1000, 0);
        // At 2500 the first output comes from the 1000 input and carries its one cue, and no
        // second output is handed out.
        subtitles.setPositionUs(2500);
        DecoderOutput first = (DecoderOutput) subtitles.dequeueOutputBuffer();
        assertEquals(1000, first.startTimeUs);
        assertEquals(1, first.cueSet.getCuesAt(0).size());
        assertNull(subtitles.dequeueOutputBuffer());
        first.recycle();
        // At 5000 the 3000 output comes out. The end-of-stream output, although its input was
        // queued first with time 0, follows after it. Neither the decode-only input nor the
        // end-of-stream input reaches decodeInput.
        subtitles.setPositionUs(5000);
        DecoderOutput second = (DecoderOutput) subtitles.dequeueOutputBuffer();
        assertEquals(3000, second.startTimeUs);
        assertEquals(Arrays.asList(1000L, 3000L), subtitles.decoded);
        assertEquals(DecoderInput.FLAG_END_OF_STREAM, ((DecoderOutput) subtitles.dequeueOutputBuffer()).flags);
        // With both outputs recycled and the end-of-stream output taken, nothing is left to hand
        // out.
        second.recycle();
        assertNull(subtitles.dequeueOutputBuffer());
    }

    @Test
    public void cueTimelineLookups() {
        // With second argument 0, the index at -1 is 0 and at 0 is -1; the cues show at 0 but not
        // at -1, and period 1 is rejected. With 1, the cues show at -1 and period 1 has duration
        // 0. With 3, the cues list cannot be changed.
        List<Cue> cues = new ArrayList<>(Collections.singletonList(new Cue("hello")));
        CueTimeline checked = new CueTimeline(cues, 0);
        assertEquals(0, checked.getIndexAt(-1));
        assertEquals(-1, checked.getIndexAt(0));
        assertEquals(cues, checked.getCuesAt(0));
        assertTrue(checked.getCuesAt(-1).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> checked.getDurationUs(1));
        CueTimeline always = new CueTimeline(cues, 1);
        assertEquals(-1, always.getIndexAt(-1));
        assertEquals(cues, always.getCuesAt(-1));
        assertEquals(0, always.getDurationUs(1));
        assertThrows(UnsupportedOperationException.class, () -> new CueTimeline(cues, 3).cues.add(new Cue("no")));
    }

    // --- app.report, app.report2, app.service

    private static final class Schedulers implements SenderSchedulerFactory {
        /**
         * Counts calls to enabled, always answers false, and creates nothing.
         */
        int asked;

        @Override public SenderScheduler create(android.content.Context context, CoreConfiguration config) { return null; }

        @Override public boolean enabled(CoreConfiguration config) { asked++; return false; }
    }

    private static final class Senders implements ReportSenderFactory {
        int asked;

        @Override public ReportSender create(android.content.Context context, CoreConfiguration config) { return null; }

        @Override public boolean enabled(CoreConfiguration config) { asked++; return false; }
    }

    @Test
    public void acraBridgesAskTheFactoryAndReportSuccess() throws Exception {
        // Each bridge calls enabled exactly once and still returns true even though the factory
        // said false.
        CoreConfiguration config = new CoreConfigurationBuilder(RuntimeEnvironment.getApplication()).build();
        Schedulers schedulers = new Schedulers();
        assertTrue(ReportSchedulerBridge.INSTANCE.configure(schedulers, config));
        assertEquals(1, schedulers.asked);
        Senders senders = new Senders();
        assertTrue(SenderFactoryBridge.registerSenderFactory(senders, config));
        assertEquals(1, senders.asked);
    }

    @Test
    public void serviceProxyAnswersObjectMethods() {
        // ServiceHandler prints Proxy followed by the list of interface simple names, giving
        // Proxy[ApiService]. Equality and hash are by identity.
        Object service = ServiceHolder.INSTANCE.getService();
        assertTrue(service.equals(service));
        assertFalse(service.equals(new Object()));
        assertEquals(System.identityHashCode(service), service.hashCode());
        assertEquals("Proxy[ApiService]", service.toString());
    }
}
