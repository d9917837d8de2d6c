/*
 * Static helpers that swap or toggle support-library fragments inside one container view. The
 * replace family builds a fragment from its class, merges any arguments, and routes through
 * commitFragment, which replaces the container's content under a tag equal to the class's simple
 * name. The show family first clears the back stack, then looks up that same tag to decide between
 * showing an existing fragment and adding a new one, hiding the previously visible fragment in
 * both cases. Every transaction here is committed allowing state loss.
 */
package com.jalsaza.college.Utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalsaza.college.ui.fragment.base.BaseFragment;

/**
 * Fragment 工具类
 */
public class FragmentUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private FragmentUtils() {
    }

    public static android.support.v4.app.Fragment replaceFragment(FragmentManager supportFragmentManager, int viewId, android.support.v4.app.Fragment fragment) {
        // Uses the given instance as it is, with no back-stack entry.
        return commitFragment(supportFragmentManager, viewId, fragment, false, true);
    }

    public static android.support.v4.app.Fragment replaceFragmentByClass(FragmentManager supportFragmentManager, int viewId,
                                                                         Class<? extends android.support.v4.app.Fragment> fragmentClass) {
        // Creates fragmentClass with no arguments and no back-stack entry.
        return replaceFragmentWithBundle(supportFragmentManager, viewId, fragmentClass, null);
    }

    public static android.support.v4.app.Fragment replaceFragmentWithFlag(FragmentManager supportFragmentManager, int viewId,
                                                                          Class<? extends android.support.v4.app.Fragment> fragmentClass, boolean addToBackStack) {
        // Creates fragmentClass with no arguments; addToBackStack decides whether Back returns to
        // the previous content.
        return replaceFragmentWithArgs(supportFragmentManager, viewId, fragmentClass, null,
                addToBackStack, true);
    }

    public static android.support.v4.app.Fragment replaceFragmentWithBundle(FragmentManager supportFragmentManager, int viewId,
                                                                            Class<? extends android.support.v4.app.Fragment> fragmentClass, Bundle args) {
        return replaceFragmentWithArgs(supportFragmentManager, viewId, fragmentClass, args,
                false, true);
    }

    /**
     * Creates fragmentClass through its public no-argument constructor; if that throws, the error
     * is printed and null is returned without committing anything.
     */
    public static android.support.v4.app.Fragment replaceFragmentWithArgs(FragmentManager supportFragmentManager, int viewId,
                                                                          Class<? extends android.support.v4.app.Fragment> fragmentClass, Bundle args,
                                                                          boolean addToBackStack, boolean allowStateLoss) {
        android.support.v4.app.Fragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (fragment != null) {
            // An empty bundle is skipped, so the fragment's arguments stay as the constructor left
            // them when nothing is passed.
            if (args != null && !args.isEmpty()) {
                Bundle oldArgs = fragment.getArguments();
                // putAll copies caller keys over any the fragment set itself, so caller values win
                // on duplicate keys.
                if (oldArgs != null) oldArgs.putAll(args);
                else fragment.setArguments(args);
            }
            return commitFragment(supportFragmentManager, viewId, fragment,
                    addToBackStack, allowStateLoss);
        } else {
            return null;
        }
    }

    /**
     * Limits the class to BaseFragment subclasses; otherwise the same as replaceFragmentWithArgs
     * with no arguments.
     */
    public static android.support.v4.app.Fragment replaceBaseFragment(FragmentManager supportFragmentManager, int viewId,
                                                                      Class<? extends BaseFragment> fragmentClass, boolean addToBackStack, boolean allowStateLoss) {
        android.support.v4.app.Fragment fragment = replaceFragmentWithArgs(supportFragmentManager, viewId, fragmentClass, null,
                addToBackStack, allowStateLoss);
        return fragment;
    }

    /**
     * Tags the fragment with its class's simple name, which showFragmentOrAdd and
     * showOrAddFragment later look up with findFragmentByTag. A null fragment still commits an
     * empty transaction and is returned as null. The allowStateLoss flag is not read; the commit
     * allows state loss in every case and runs asynchronously, so the fragment is not yet attached
     * when this returns.
     */
    public static android.support.v4.app.Fragment commitFragment(FragmentManager supportFragmentManager, int viewId,
                                                                 android.support.v4.app.Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.replace(viewId, fragment, fragment.getClass().getSimpleName());
        }
        if (addToBackStack) {
            // A null name means the entry can only be popped by position, not by name.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public static android.support.v4.app.Fragment showFragment(FragmentManager supportFragmentManager, int viewId, android.support.v4.app.Fragment fragment,
                                                               Class<? extends android.support.v4.app.Fragment> fragmentClass, Bundle args) {
        // Same as showFragmentOrAdd without a back-stack entry.
        return showFragmentOrAdd(supportFragmentManager, viewId, fragment, fragmentClass, args, false);
    }

    public static android.support.v4.app.Fragment showFragmentOrAdd(FragmentManager supportFragmentManager, int viewId, android.support.v4.app.Fragment oldFragment,
                                                                    Class<? extends android.support.v4.app.Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        //clearBackstack
        try {
            // Pops every back-stack entry at once, so the hide and show below start from the root
            // state; any exception from the pop is swallowed and the method continues.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        String simpleName = fragmentClass.getSimpleName();
        // Matches the tag set by the add branch below and by commitFragment, so a fragment already
        // added for this class is shown again instead of a second copy being added.
        android.support.v4.app.Fragment newFragment = supportFragmentManager.findFragmentByTag(simpleName);
        if (newFragment != null) {
            // When the found fragment is already the visible one, the begun transaction is never
            // committed and only its arguments may change.
            if (newFragment != oldFragment) {
                if (oldFragment != null) {
                    transaction.hide(oldFragment);
                }
                transaction.show(newFragment);
                if (addToBackStack) transaction.addToBackStack(null);
                // Commits allowing state loss, so a call after onSaveInstanceState does not throw.
                transaction.commitAllowingStateLoss();
            } else {
                // This merges into existing arguments only. A null args leaves them untouched.
                if (args != null && newFragment.getArguments() != null) newFragment.getArguments().putAll(args);
            }
        } else {
            // No fragment has this tag yet, so a new instance is created; creation errors are
            // printed and leave newFragment null.
            try {
                newFragment = fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (newFragment != null) {
                if (args != null && !args.isEmpty()) {
                    Bundle arg = newFragment.getArguments();
                    if (arg != null) {
                        arg.putAll(args);
                    } else {
                        newFragment.setArguments(args);
                    }
                }
            }

            // Hiding the old fragment and adding the new one in the same transaction makes the
            // swap happen in one step.
            if (oldFragment != null) {
                transaction.hide(oldFragment);
            }
            transaction.add(viewId, newFragment, simpleName);
            if (addToBackStack) transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
        // Returns the fragment now in the container, which may be an older instance rather than a
        // new one.
        return newFragment;
    }

    /**
     * Like showFragmentOrAdd but takes a ready-made instance. If a fragment tagged with its
     * class's simple name already exists, that instance is used and the passed one is set aside,
     * so a second instance of an already added class is never attached. Args reach the existing
     * fragment only when it is already the visible one.
     */
    public static android.support.v4.app.Fragment showOrAddFragment(FragmentManager supportFragmentManager, int viewId, android.support.v4.app.Fragment oldFragment,
                                                                    android.support.v4.app.Fragment newFragment, Bundle args, boolean addToBackStack) {
        // Unlike showFragmentOrAdd, this pop is not wrapped in a try, so any exception it throws
        // reaches the caller.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        String simpleName = newFragment.getClass().getSimpleName();
        android.support.v4.app.Fragment fragment = supportFragmentManager.findFragmentByTag(simpleName);
        if (fragment != null) {
            newFragment = fragment;
            if (newFragment != oldFragment) {
                if (oldFragment != null) {
                    transaction.hide(oldFragment);
                }
                transaction.show(newFragment);
                if (addToBackStack) transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            } else {
                // A null args leaves existing arguments untouched.
                if (args != null && fragment.getArguments() != null) fragment.getArguments().putAll(args);
            }
        } else {
            // Args are merged before the add, so the fragment has them when it is created.
            if (args != null && !args.isEmpty()) {
                Bundle arg = newFragment.getArguments();
                if (arg != null) {
                    arg.putAll(args);
                } else {
                    newFragment.setArguments(args);
                }
            }
            if (oldFragment != null) {
                transaction.hide(oldFragment);
            }

            transaction.add(viewId, newFragment, simpleName);
            if (addToBackStack) transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
        return newFragment;
    }

    public static android.support.v4.app.Fragment showBaseFragment(FragmentManager supportFragmentManager, int viewId, android.support.v4.app.Fragment oldFragment,
                                                                   BaseFragment newFragment) {
        // No arguments and no back-stack entry.
        return showOrAddFragment(supportFragmentManager, viewId, oldFragment, newFragment, null, false);
    }

    public static android.support.v4.app.Fragment showBaseFragmentWithBundle(FragmentManager supportFragmentManager, int viewId, android.support.v4.app.Fragment oldFragment,
                                                                             BaseFragment newFragment, Bundle args) {
        // Passes args on but adds no back-stack entry.
        return showOrAddFragment(supportFragmentManager, viewId, oldFragment, newFragment, args, false);
    }


}
