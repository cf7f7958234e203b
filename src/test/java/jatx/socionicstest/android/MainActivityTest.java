/*
 * Robolectric tests start the app through Start.launch, which follows the manifest's launch
 * intent. They check the first question, how a click is scored and faded to the next question, the
 * ranked results after the last answer, the settings menu, the finish on a mismatched answer
 * array, the crash file, and the pre-API 11 path. Clicks go through Start.click, which idles past
 * the whole fade, or through performClick plus idleFor where timing matters. Tests that change
 * process-wide state (System.out, the default uncaught-exception handler, Build.VERSION.SDK_INT)
 * restore it in a finally block, so a failure does not leak into later tests.
 */
package jatx.socionicstest.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Casts to ColorDrawable, so a view whose background is not a plain colour fails the test with
	 * ClassCastException.
	 */
	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Runs the main looper in steps of 10 ms, so that frames come as they would on a device. */
	private static void idleFor(long ms) {
		// The loop rounds up to whole steps: idleFor(150) runs 15 steps, and idleFor(5) still runs
		// one step of 10 ms.
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	@Test
	public void startShowsFirstQuestionWithVisibleUncheckedWhiteAnswers() throws Exception {
		Activity activity = Start.launch();
		Resources res = activity.getResources();
		int[] answerArrays = { R.array.answers1, R.array.answers2, R.array.answers3,
				R.array.answers4, R.array.answers5 };

		assertTrue(activity instanceof MainActivity);
		assertEquals(res.getStringArray(R.array.questions)[0],
				((TextView) activity.findViewById(R.id.question)).getText().toString());
		for (int i = 0; i < 5; i++) {
			RadioButton answer = activity.findViewById(Start.ANSWER_IDS[i]);
			String text = res.getStringArray(answerArrays[i])[0];
			assertEquals(text, answer.getText().toString());
			// An answer slot whose text is NONE must be hidden but keep its space (INVISIBLE, not
			// GONE), and every other slot must show.
			assertEquals(text.equals("NONE") ? View.INVISIBLE : View.VISIBLE, answer.getVisibility());
			assertFalse(answer.isChecked());
			assertEquals(Color.WHITE, background(answer));
		}
		assertEquals(View.GONE, activity.findViewById(R.id.results_layout).getVisibility());
	}

	/** The fade holds 200 ms, fades out 500 ms, switches the question, holds 200 ms, fades in. */
	@Test
	public void answerIsRecordedHighlightedAndFadesInOrderToNextQuestion() throws Exception {
		ShadowChoreographer.setPaused(true); // frames follow the clock instead of running at once
		Activity activity = Start.launch();
		View whole = activity.findViewById(R.id.whole_layout);
		TextView question = activity.findViewById(R.id.question);
		RadioButton answer2 = activity.findViewById(R.id.answer_2);
		String[] questions = activity.getResources().getStringArray(R.array.questions);

		answer2.performClick();
		// The private field is read by reflection, so renaming mTestData breaks this test; answer
		// 2 on the first question gives democratism -1 and aristocratism 1.
		TestData data = ReflectionHelpers.getField(activity, "mTestData");
		assertEquals(-1, data.democratism);
		assertEquals(1, data.aristocratism);
		assertEquals(activity.getResources().getColor(R.color.yellow), background(answer2));

		// At 150 ms the 200 ms hold has not ended, so alpha is still exactly 1.
		idleFor(150);
		assertEquals(1f, whole.getAlpha(), 0f);
		// At 450 ms the fade-out, which runs from 200 to 700 ms, is half done, so alpha lies
		// between 0.2 and 0.8 and the first question still shows.
		idleFor(300);
		assertTrue(whole.getAlpha() > 0.2f && whole.getAlpha() < 0.8f);
		assertEquals(questions[0], question.getText().toString());
		answer2.performClick(); // taps before the fade-out ends count for nothing
		activity.findViewById(R.id.answer_1).performClick();
		assertEquals(-1, data.democratism);
		// At 800 ms the fade-out ended at 700 ms, so alpha is 0 and the second question is already
		// in place.
		idleFor(350);
		assertEquals(0f, whole.getAlpha(), 0f);
		assertEquals(questions[1], question.getText().toString());
		// At 880 ms the second hold (700 to 900 ms) is still running, so alpha stays 0.
		idleFor(80);
		assertEquals(0f, whole.getAlpha(), 0f);
		// By 1500 ms the fade-in has finished, and the clicked answer is unchecked and white again
		// for the new question.
		idleFor(620);
		assertEquals(1f, whole.getAlpha(), 0f);
		assertFalse(answer2.isChecked());
		assertEquals(Color.WHITE, background(answer2));
		assertEquals(questions[1], question.getText().toString());
	}

	@Test
	public void lastAnswerShowsTypesRankedWithScoresAndColours() throws Exception {
		Activity activity = Start.launch();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what the activity prints, in UTF-8 because the type names are Cyrillic; the
		// finally block restores the real stream even if a click throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// Fifteen answers, one per question, given as 1-based positions into ANSWER_IDS;
			// changing any of them changes the expected scores below.
			for (int answer : new int[] { 1, 2, 2, 1, 1, 1, 2, 2, 1, 1, 1, 1, 3, 1, 1 }) {
				Start.click(activity.findViewById(Start.ANSWER_IDS[answer - 1]));
			}
		} finally {
			System.setOut(out);
		}

		assertTrue(printed.toString("UTF-8").startsWith("Робеспьер: 25\nМаксим Горький: 11\n"));
		assertEquals(View.GONE, activity.findViewById(R.id.questions_layout).getVisibility());
		LinearLayout results = activity.findViewById(R.id.results_layout);
		assertEquals(View.VISIBLE, results.getVisibility());
		// Sixteen rows, one per type, with the highest score first.
		assertEquals(16, results.getChildCount());
		TextView first = (TextView) results.getChildAt(0);
		TextView last = (TextView) results.getChildAt(15);
		assertEquals("Робеспьер: +25/25", first.getText().toString());
		assertEquals(Color.rgb(1, 255, 0), background(first));
		assertEquals("Наполеон: -15/25", last.getText().toString());
		assertEquals(Color.rgb(204, 52, 0), background(last));
	}

	@Test
	public void settingsItemIsShownInActionBarAndConsumed() throws Exception {
		Activity activity = Start.launch();
		// Idles first, so that work the launch posted to the main looper has run before the menu
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();

		assertEquals(1, menu.size());
		assertEquals("Настройки", menu.findItem(R.id.action_settings).getTitle().toString());
		// Performing the item must report true and leave the activity open.
		assertTrue(menu.performIdentifierAction(R.id.action_settings, 0));
		assertFalse(activity.isFinishing());
	}

	/** Answers3 one entry short of the questions, as a wrong resource would give it. */
	public static class MismatchedActivity extends MainActivity {
		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			// Wraps the real Resources so that every array comes back unchanged except answers3,
			// which loses its last entry.
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public String[] getStringArray(int id) {
					String[] array = super.getStringArray(id);
					return id == R.array.answers3 ? Arrays.copyOf(array, array.length - 1) : array;
				}
			};
		}
	}

	@Test
	public void mismatchedAnswerArrayLogsAndFinishes() {
		// Built directly rather than through Start.launch, because the launch intent names
		// MainActivity and not this subclass.
		Activity activity = Robolectric.buildActivity(MismatchedActivity.class).setup().get();

		assertTrue(activity.isFinishing());
		// The check needs both the ERROR level and the exact message text under this tag.
		assertTrue(ShadowLog.getLogsForTag("socionics test").stream().anyMatch(
				log -> log.type == Log.ERROR && log.msg.equals("answers count mismacth")));
	}

	@Test
	public void uncaughtExceptionIsWrittenOnceAndHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// Records handed-on exceptions in a list, and Debug keeps this lambda as the handler it
		// passes each crash to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			Activity activity = Start.launch();
			// A second launch runs the activity start again, so Debug must find its own handler
			// already installed and skip it; the single entry in handedOn and the single message
			// in the file confirm this.
			Start.launch();
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("crash in test");
			});
			thread.start();
			// join makes sure the handler has written the file before it is read.
			thread.join();

			String log = new String(Files.readAllBytes(
					new File(activity.getFilesDir(), "crash.txt").toPath()), "UTF-8");
			assertEquals(1, handedOn.size());
			assertTrue(log.startsWith("java.lang.IllegalStateException: crash in test\n\tat "));
			// The first and last positions match only if the trace was written once.
			assertEquals(log.indexOf("crash in test"), log.lastIndexOf("crash in test"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void belowApi11AnswerAdvancesAfter500msWithoutFade() throws Exception {
		Activity activity = Start.launch();
		TextView question = activity.findViewById(R.id.question);
		String[] questions = activity.getResources().getStringArray(R.array.questions);
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is lowered only around the click, so the click takes the pre-API 11 path, and it
		// is restored in finally so later tests see the real value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			activity.findViewById(R.id.answer_1).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}

		// At 490 ms the first question still shows, and by 510 ms the second one does; alpha stays
		// 1 because nothing fades.
		idleFor(490);
		assertEquals(questions[0], question.getText().toString());
		idleFor(20);
		assertEquals(questions[1], question.getText().toString());
		assertEquals(1f, activity.findViewById(R.id.whole_layout).getAlpha(), 0f);
	}
}
