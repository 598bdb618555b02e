/*
 * Keeps a back stack of the fragments shown in the container view and commits the fragment
 * transactions that add, remove or replace them. All state is static: getInstance creates the
 * stack once and swaps in the given activity on every call, so later transactions use the latest
 * activity. The stack is pushed and popped in step with the transactions, and isAtBottom and
 * previousFragment read it for back navigation.
 */
package app.api;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Handler;

import com.lansazo.neoxfarma.R;

import java.util.Stack;

public class FragmentNavigator {
    public static Activity activity;
    public static FragmentNavigator instance = null;
    public static Stack<Fragment> fragmentStack;

    static public FragmentNavigator getInstance(Activity activity) {
        if (instance == null) {
            instance = new FragmentNavigator();
            fragmentStack = new Stack<Fragment>();
        }
        FragmentNavigator.activity = activity;
        return instance;
    }

    public void addFragment(Fragment to, String tag) {
        // A fragment already registered under the tag is left as it is and is not pushed again.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        final boolean exists = fragment!=null;
        if (!exists) {
            FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_right_out);
            trans.add(R.id.container, to, tag).commit();
            fragmentStack.push(to);
        }
    }

    /**
     * Whether only the first screen is left.
     */
    public boolean isAtBottom() {
        return fragmentStack.size() <= 1;
    }

    /**
     * Removes the screen on top, which uncovers the one below.
     */
    public void previousFragment() {
        // The stack must hold a fragment, or pop throws EmptyStackException; callers can check
        // isAtBottom first.
        FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.animator.trans_left_in, R.animator.trans_right_out);
        trans.remove(fragmentStack.pop()).commit();
    }

    public void clearFragments() {
        // Each fragment is removed in its own committed transaction, top of the stack first.
        while (!fragmentStack.isEmpty()) {
            Fragment fragment = fragmentStack.pop();
            FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.remove(fragment).commit();
        }
    }

    public void replaceFragment(Fragment to, String tag, boolean clear) {
        if (clear) {
            clearFragments();
            activity.getFragmentManager().beginTransaction().replace(R.id.container, to, tag).commit();
            fragmentStack.push(to);
        } else {
            addFragment(to, tag);
        }
    }

    public void showFragment(final Fragment to, final String tag, boolean clear, boolean animated) {
        if (animated) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
            final boolean exists = fragment!=null;
            if (!exists) {
                clearFragments();
                //replace after a short delay
                Handler handler = new Handler();
                // The replace runs 250 ms later on the calling thread's looper, while the push
                // below happens at once, so the stack already lists the fragment before it is
                // shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.getFragmentManager().beginTransaction().replace(R.id.container, to, tag).commit();
                    }
                }, 250);
                fragmentStack.push(to);
            }
        } else {
            replaceFragment(to, tag, clear);
        }
    }
}
