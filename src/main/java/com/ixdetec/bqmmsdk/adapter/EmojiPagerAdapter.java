/*
 * Supplies the emoji keyboard's pages and tab icons, with one page per package when the mode is 1.
 * getItem picks a fragment type from the package's tab_type, its default-package flag and its
 * emoji flag, and hands it the package under the face_folder_path argument. bindTabView uses the
 * same order of checks to pick the tab icon. destroyItem keeps PackageFragment,
 * DefaultPackageFragment and EmojiFragment instances in fragmentCache, and findCachedFragment
 * hands them back by class name plus package guid. getItem and bindTabView read packages by
 * position, so setPackages must have been called first.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetec.baseframe.ui.TaggedFragment;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.res.ResourceDrawables;
import com.ixdetec.bqmmsdk.ui.keyboard.DefaultPackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiFooterProvider;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiSelectListener;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiTabFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.FolderChangeListener;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardHeaderListener;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmsdk.ui.keyboard.PackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.RecommendTabFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.TabBinder;
import com.ixdetec.bqmmsdk.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 作为表情选择器PagerAdapter
 *
 */
public class EmojiPagerAdapter extends FragmentStatePagerAdapter implements TabBinder.TabBinderCallback {


    private final int tabMode;
    private FolderChangeListener folderListener;
    private EmojiSelectListener emojiSelectListener;
    private List<EmojiPackage> packages;
    private List<EmojiPackage> recommendPackages;
    private EmojiFooterProvider emojiFooter;
    /**
     * Emoji lists keyed by package guid, given to PackageFragment pages; customEmojiMap does the
     * same for tab_type "1" pages.
     */
    private Map<String, List<Emoji>> emojiMap = new HashMap<String, List<Emoji>>();
    private Map<String, List<Emoji>> customEmojiMap = new HashMap<String, List<Emoji>>();
    private KeyboardListener keyboardListener;
    private KeyboardHeaderListener headerListener;
    /**
     * Fragments set aside by destroyItem for reuse. Access is guarded by synchronizing on this
     * list, and the list is trimmed to 8 entries after a failed lookup.
     */
    private ArrayList<Fragment> fragmentCache;
    private Context context;

    /**
     * @param mode    为1时每个表情包一页，否则只有一页
     */

    public EmojiPagerAdapter(FragmentManager manager, int mode, Context context) {

        super(manager);
        this.tabMode = mode;
        this.context = context;
        fragmentCache = new ArrayList<Fragment>();
    }

    @Override
    @SuppressLint("NewApi")
    public void bindTabView(int position, View view) {
        // The tab view's tag is a map from names to view ids, and the tab image view is found
        // through it.
        Map<String, Integer> tabIds = (Map<String, Integer>) view.getTag();
        ImageView imageView = (ImageView) view.findViewById(tabIds.get("tabItemImageView"));

        // Icon choice: tab_type "0" uses the recommend asset, and "1" loads the preload image. A
        // package with a chat icon path or a default flag other than "0" loads its chat icon over
        // a placeholder. Anything else gets the default chat icon asset.
        if (packages.get(position).getTab_type() != null && packages.get(position).getTab_type().equals("0")) {
            imageView.setImageDrawable(ResourceDrawables.getAssetDrawable("bqmm_recommand3x.png", context));
        } else if (packages.get(position).getTab_type() != null && packages.get(position).getTab_type().equals("1")) {
            ImageLoader.with(imageView).load(packages.get(position).getPreload());
        } else if (packages.get(position).getPathofchatIcon() != null || !packages.get(position).getIsDefaultPackage().equals("0")) {
            ImageLoader.with(imageView).placeholder(ResourceDrawables.getAssetDrawable("bqmm_default_not_download_chaticon.png", view.getContext())).load(packages.get(position).getChatIcon());
        } else {
            imageView.setImageDrawable(ResourceDrawables.getAssetDrawable("bqmm_default_chaticon.png", view.getContext()));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);

    }

    @Override
    public int getCount() {
        // In mode 1 there is one page per package (5 packages give 5 pages), and none while
        // packages is unset. Any other mode reports a single page.
        return tabMode == 1 ? (packages == null ? 0 : packages.size()) : 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        EmojiPackage ep = packages.get(position);
        // Fragments are built only in mode 1; in any other mode the method returns null.
        if (tabMode == 1) {
            // tab_type "0" always gets a fresh RecommendTabFragment, never a cached one, with the
            // footer and recommended packages added when they are present.
            if (ep.getTab_type() != null && ep.getTab_type().equals("0")) {
                fragment = new RecommendTabFragment(position);
                if (emojiFooter != null) {
                    ((RecommendTabFragment) fragment).setEmojiFooter(emojiFooter);
                }
                if (recommendPackages != null && recommendPackages.size() > 0)
                    ((RecommendTabFragment) fragment).setRecommendPackages(recommendPackages);
                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));

                fragment.setArguments(bundle);
            } else if (ep.getTab_type() != null && ep.getTab_type().equals("1")) {
                //显示自定义表情tab
                fragment = findCachedFragment(EmojiTabFragment.class.getName() + ep.getGuid());
                if (fragment == null) {
                    fragment = new EmojiTabFragment(position);
                }
                ((EmojiTabFragment) fragment).setPosition(position);
                if (folderListener != null) {
                    ((EmojiTabFragment) fragment).setFolderListener(folderListener);
                }
                if (customEmojiMap != null && customEmojiMap.get(ep.getGuid()) != null) {
                    ((EmojiTabFragment) fragment).setEmojis(customEmojiMap.get(ep.getGuid()));
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));
                // A reused fragment may already have arguments, so the package is merged into them
                // rather than replacing the bundle.
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }
            } else if (ep.getIsDefaultPackage().equals("0")) {

                //显示默认表情
                fragment = findCachedFragment(DefaultPackageFragment.class.getName() + ep.getGuid());
                if (fragment == null) {
                    fragment = new DefaultPackageFragment(position, DefaultPackageFragment.InitState.inited);
                }
                ((DefaultPackageFragment) fragment).setPosition(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));

                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }


            } else if (ep.is_emoji()) {

                //显示emoji表情
                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));
                fragment = findCachedFragment(EmojiFragment.class.getName() + ep.getGuid());
                if (fragment == null) {
                    fragment = Fragment.instantiate(context, EmojiFragment.class.getName(), bundle);
                }
                ((EmojiFragment) fragment).setPosition(position);

            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));
                fragment = findCachedFragment(PackageFragment.class.getName() + ep.getGuid());
                if (fragment == null) {
                    fragment = Fragment.instantiate(context, PackageFragment.class.getName(), bundle);
                }
                ((PackageFragment) fragment).setPosition(position);

                // Emojis are set only when emojiMap has a list for this guid; otherwise the
                // fragment keeps whatever it already holds.
                if (emojiMap != null && emojiMap.get(ep.getGuid()) != null) {
                    ((PackageFragment) fragment).setEmojis(emojiMap.get(ep.getGuid()));
                }

            }
        }


        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only PackageFragment, DefaultPackageFragment and EmojiFragment pages are kept for reuse,
        // and other pages are destroyed normally. The superclass call still removes each fragment
        // from the pager.
        synchronized (fragmentCache) {
            if (object instanceof PackageFragment || object instanceof DefaultPackageFragment || object instanceof EmojiFragment) {
                fragmentCache.add((Fragment) object);
            }
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Returns the cached fragment whose getFragmentTag equals the given tag and takes it out of
     * the cache. It returns null for a null or empty tag or when nothing matches. Entries that are
     * not TaggedFragment are dropped during the scan. After a miss the oldest entries are removed
     * until 8 remain: with 10 cached and no match, the first two go.
     */
    public Fragment findCachedFragment(String fragmentTag) {
        if (fragmentTag == null || fragmentTag.equals("")) return null;

        synchronized (fragmentCache) {
            Iterator<Fragment> it = fragmentCache.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (TaggedFragment.class.isInstance(fragment)) {
                    String tag = ((TaggedFragment) fragment).getFragmentTag();
                    if (tag != null && tag.equals(fragmentTag)) {
                        // Fragments tagged with the EmojiTabFragment class name are reset with
                        // prepareForReuse before they are returned.
                        if (tag.startsWith(EmojiTabFragment.class.getName())) {
                            ((EmojiTabFragment) fragment).prepareForReuse();
                        }
                        it.remove();
                        return fragment;
                    }
                } else {
                    it.remove();
                }
            }
            while(fragmentCache.size()>8){
                fragmentCache.remove(0);
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // The five keyboard fragment classes, compared by exact class name, report POSITION_NONE,
        // so notifyDataSetChanged removes and rebuilds those pages. Other objects fall back to the
        // superclass answer.
        if (!object.getClass().getName().equals(RecommendTabFragment.class.getName())
                && !object.getClass().getName().equals(EmojiFragment.class.getName())
                && !object.getClass().getName().equals(PackageFragment.class.getName())
                && !object.getClass().getName().equals(EmojiTabFragment.class.getName())
                && !object.getClass().getName().equals(DefaultPackageFragment.class.getName())) {
            return super.getItemPosition(object);
        } else {
            return POSITION_NONE;
        }

    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }


    public void setPackages(List<EmojiPackage> packages) {
        // Copies the list, so later changes to the caller's list do not change the page count
        // until setPackages is called again. The package objects themselves are shared.
        this.packages = new ArrayList<EmojiPackage>(packages);

    }

    public List<EmojiPackage> getPackages() {
        return packages;
    }

    public void setEmojiFooter(EmojiFooterProvider emojiFooter) {
        this.emojiFooter = emojiFooter;
    }


    public void setRecommendPackages(List<EmojiPackage> recommendPackages) {
        this.recommendPackages = recommendPackages;
    }

    public void setHeaderListener(KeyboardHeaderListener headerListener) {
        this.headerListener = headerListener;
    }


    public void setEmojiMap(Map<String, List<Emoji>> emojiMap) {
        this.emojiMap = emojiMap;
    }

    public void setFolderListener(FolderChangeListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setCustomEmojiMap(Map<String, List<Emoji>> customEmojiMap) {
        this.customEmojiMap = customEmojiMap;
    }

    public void setEmojiSelectListener(EmojiSelectListener emojiSelectListener) {
        this.emojiSelectListener = emojiSelectListener;
    }
}
