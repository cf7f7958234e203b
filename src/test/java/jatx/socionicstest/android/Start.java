package jatx.socionicstest.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host (the README's start command runs it, with
 * -Danswers=1,2,... one number a question). It launches the app's launcher activity as Android
 * would, prints each question with its visible answers, clicks the given answer, lets the fade run
 * to its end, and at the end prints the rows that results_layout shows, with their colours.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final int[] ANSWER_IDS = {
			R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4, R.id.answer_5 };

	/** Starts the activity that the manifest names as the launcher, through the launch intent. */
	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Clicks a button and runs the main looper past the whole fade (1400 ms). */
	static void click(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	@Test
	public void run() throws Exception {
		Activity activity = launch();
		TextView question = activity.findViewById(R.id.question);
		LinearLayout results = activity.findViewById(R.id.results_layout);
		String[] answers = System.getProperty("answers", "").split(",");
		for (int n = 0; results.getVisibility() != View.VISIBLE; n++) {
			System.out.println("Вопрос " + (n + 1) + ": " + question.getText());
			for (int i = 0; i < ANSWER_IDS.length; i++) {
				RadioButton answer = activity.findViewById(ANSWER_IDS[i]);
				if (answer.getVisibility() == View.VISIBLE) {
					System.out.println("  " + (i + 1) + ") " + answer.getText());
				}
			}
			String given = n < answers.length ? answers[n].trim() : "";
			if (given.isEmpty()) {
				return;
			}
			int chosen = given.matches("[1-5]") ? Integer.parseInt(given) : 0;
			View button = chosen > 0 ? activity.findViewById(ANSWER_IDS[chosen - 1]) : null;
			if (button == null || button.getVisibility() != View.VISIBLE) {
				System.out.println("Refused: question " + (n + 1) + " has no answer " + given);
				return;
			}
			System.out.println("  -> " + chosen);
			click(button);
		}
		System.out.println("Results:");
		for (int i = 0; i < results.getChildCount(); i++) {
			TextView row = (TextView) results.getChildAt(i);
			int color = ((ColorDrawable) row.getBackground()).getColor();
			System.out.println(String.format("  %s  #%06X", row.getText(), color & 0xFFFFFF));
		}
	}
}
