/*
 * Builds the emoticon input panel: it inflates a layout holding a pager, a page indicator and a
 * tab toolbar, and wires them so each follows the others. It fills them with two emoticon sets:
 * the built-in emoji first, then a set loaded from a zip asset if that load succeeds. Each set's
 * pages are created lazily by a page factory, which instantiates a grid adapter by reflection.
 * Clicks from both sets end in the emoticonClickListener field, which is read at click time, so a
 * listener set after construction still takes effect.
 */
package com.telvario.chat.biz.input.emoticons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvario.chat.biz.input.emoticons.data.EmoticonsDataLoader;
import com.telvario.chat.biz.input.emoticons.emoji.DefaultEmojiCodes;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonClickListener;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonPage;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonPageView;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonSet;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonTab;
import com.telvario.chat.biz.input.emoticons.emoji.EmojiEntity;
import com.telvario.chat.biz.input.emoticons.source.EmoticonSource;
import com.telvario.chat.biz.input.emoticons.c.EmoticonsKeyUtil;
import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonGridAdapter;
import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonPageSetAdapter;
import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonPageViewFactory;
import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonsIndicatorView;
import com.telvario.chat.biz.input.emoticons.viewpage.EmoticonsViewPager;
import com.telvario.chat.biz.input.emoticons.viewpage.FileEmoticonAdapter;
import com.xmbtaoliao.chat.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 表情菜单布局
 *
 */
public class EmoticonsMenuView extends LinearLayout {

    /**
     * Loads the set described by info.json inside the zip under the emoticon folder. If loading
     * returns null, no tab is added and the panel shows only the default emoji. Otherwise the set
     * is rebuilt, keeping its grid size and list, with a FileEmoticonAdapter page factory wired to
     * clickListener and an icon URI that joins the folder path and the set's icon path.
     */
    public static void addFileEmoticons(EmoticonPageSetAdapter emoticonPageAdapter, Context context, EmoticonClickListener clickListener) {
        String nameSpace = EmoticonsKeyUtil.getFolderPath("");
        EmoticonSet emoticonSet = EmoticonsDataLoader.loadEmoticonSet(context, nameSpace,
                "images/emoticon/大头.zip",
                "info.json");
        if (emoticonSet == null) {
            return;
        }

        EmoticonSet set = new EmoticonSet.Builder<>()
                .setRowCount(emoticonSet.getRowCount())
                .setColumnCount(emoticonSet.getColumnCount())
                .setEmoticonList(emoticonSet.getEmoticonList())
                .setPageViewFactory(createPageFactory(FileEmoticonAdapter.class, clickListener))
                .setIconUri(EmoticonSource.FILE.toUri(nameSpace + "/" + emoticonSet.getIconPath()))
                .build();
        emoticonPageAdapter.add(set);
    }

    /**
     * Adds the built-in emoji as a 3-row, 7-column set built from the first 80 codes. Its cells
     * are filled by an ItemBinder rather than by a click listener on the adapter.
     */
    public static void addDefaultEmoji(EmoticonPageSetAdapter emoticonPageAdapter, final EmoticonClickListener clickListener) {
        ArrayList emojis = new ArrayList<>();
        // copyOfRange pads with null if the array holds fewer than 80 entries, and the binder
        // below skips such null cells.
        Object[] objs = Arrays.copyOfRange(DefaultEmojiCodes.emojiArray, 0, 80);
        Collections.addAll(emojis, objs);
        EmoticonSet set = new EmoticonSet.Builder<>()
                .setRowCount(3)
                .setColumnCount(7)
                .setEmoticonList(emojis)
                .setPageViewFactory(createDefaultPageFactory(new ItemBinder<Object>() {
                    @Override
                    public void bindItem(int position, ViewGroup parent, EmoticonGridAdapter.ViewHolder2 holder, Object item, final boolean isDeleteBtn) {
                        final EmojiEntity entity = (EmojiEntity) item;
                        // An empty cell that is not the delete button is left unbound. The delete
                        // button is bound even when its item is null.
                        if (entity == null && !isDeleteBtn) {
                            return;
                        }
                        holder.layout.setBackgroundResource(R.drawable.bg_emoticon);
                        if (isDeleteBtn) {
                            holder.emoticonView.setImageResource(R.drawable.nim_emoji_del);
                        } else {
                            holder.emoticonView.setImageResource(entity.iconRes);
                        }

                        holder.rootView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    // Always reports type 1 for built-in emoji. A delete click
                                    // passes the cell's entity, which may be null.
                                    clickListener.onEmoticonClick(entity, 1, isDeleteBtn);
                                }

                            }
                        });
                    }
                })).setPageType(EmoticonPage.EmoticonPageType.LAST)
                .setIconUri(EmoticonSource.DRAWABLE.toUri(""))
                .build();
        emoticonPageAdapter.add(set);
    }

    /**
     * Default pages always use EmoticonGridAdapter with no click listener, leaving clicks to the
     * binder.
     */
    public static EmoticonPageViewFactory<EmoticonPage> createDefaultPageFactory(ItemBinder<Object> defaultItemBinder) {
        return buildPageFactory(EmoticonGridAdapter.class, null, defaultItemBinder);
    }

    /**
     * File pages use the given adapter class with the listener and no binder.
     */
    public static EmoticonPageViewFactory<EmoticonPage> createPageFactory(final Class which, EmoticonClickListener clickListener) {
        return buildPageFactory(which, clickListener, null);
    }

    /**
     * Each page view is built once and cached on its EmoticonPage, and later calls return the
     * cached view. The adapter comes from the first public constructor of which, called with
     * (Context, EmoticonPage, EmoticonClickListener). Since getConstructors has no defined order,
     * which must be an EmoticonGridAdapter whose only public constructor takes those arguments.
     */
    public static EmoticonPageViewFactory<EmoticonPage> buildPageFactory(final Class which, final EmoticonClickListener clickListener, final ItemBinder<Object> defaultItemBinder) {
        return new EmoticonPageViewFactory<EmoticonPage>() {
            @Override
            public View createView(ViewGroup parent, int position, EmoticonPage emoticonPage) {
                if (emoticonPage.getRootView() == null) {
                    EmoticonPageView view = new EmoticonPageView(parent.getContext());
                    view.setNumColumns(emoticonPage.getColumnCount());
                    // The root view is stored before the adapter is created. If creation throws,
                    // the exception is printed and the page keeps an empty grid that is reused,
                    // not rebuilt.
                    emoticonPage.setRootView(view);

                    EmoticonGridAdapter adapter = null;
                    try {
                        adapter = (EmoticonGridAdapter) newInstance2(which, parent.getContext(), emoticonPage, clickListener);
                        if (defaultItemBinder != null) {
                            adapter.setItemBinder(defaultItemBinder);
                        }
                        view.getEmoticonsGridView().setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return emoticonPage.getRootView();
            }
        };
    }

    /**
     * Calls the constructor at constructorIndex in getConstructors order. A bad index throws
     * ArrayIndexOutOfBoundsException, mismatched arguments throw IllegalArgumentException, and a
     * constructor that throws surfaces as InvocationTargetException.
     */
    public static Object newInstanceByConstructor(Class cl, int constructorIndex, Object... initargs) throws Exception {
        Constructor cc[] = cl.getConstructors();
        return cc[constructorIndex].newInstance(initargs);
    }

    public static Object newInstance2(Class cl, Object... initargs) throws Exception {
        return newInstanceByConstructor(cl, 0, initargs);
    }

    /**
     * Default emoji are added first, so they become the first tab and page set. Both sets forward
     * clicks to the emoticonClickListener field, and with no listener set, clicks are dropped.
     */
    public EmoticonPageSetAdapter createEmoticonSet() {
        EmoticonPageSetAdapter pageSetAdapter = new EmoticonPageSetAdapter();
        addDefaultEmoji(pageSetAdapter, new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object emoticon, int type, boolean isDelete) {
                if (emoticonClickListener != null) {
                    emoticonClickListener.onEmoticonClick(emoticon, type, isDelete);
                }
            }
        });

        addFileEmoticons(pageSetAdapter, getContext(), new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object emoticon, int type, boolean isDelete) {
                if (emoticonClickListener != null) {
                    emoticonClickListener.onEmoticonClick(emoticon, type, isDelete);
                }
            }
        });

        return pageSetAdapter;
    }

    private EmoticonsViewPager viewPager;
    private EmoticonsIndicatorView indicatorView;
    private EmoticonsToolBarView toolBar;
    private EmoticonClickListener emoticonClickListener;

    /**
     * Tapping a toolbar tab moves the pager to that tab's page set.
     */
    private EmoticonsToolBarView.OnToolBarItemClickListener toolBarItemListener = new EmoticonsToolBarView.OnToolBarItemClickListener() {
        @Override
        public void onToolBarItemClick(EmoticonTab emoticonTab) {
            viewPager.setCurrentPageSet(emoticonTab);
        }
    };

    public EmoticonsMenuView(Context context) {
        super(context);
        initView(context);
    }

    public EmoticonsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmoticonsMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout must be inflated before the lookups. toolBar must be found before setAdapter,
     * which adds one tool item per set; the indicator callbacks use toolBar only when they are
     * invoked.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.face_layout_key_board_emoticons_panel, this);
        setOrientation(VERTICAL);
        viewPager = (EmoticonsViewPager) findViewById(R.id.emoticons_panel_viewpager);
        indicatorView = (EmoticonsIndicatorView) findViewById(R.id.emoticons_panel_indicator);
        viewPager.setOnIndicatorListener(new EmoticonsViewPager.OnIndicatorListener() {
            @Override
            public void onPageMoved(int fromPosition, int toPosition, EmoticonTab emoticonTab) {
                indicatorView.moveTo(fromPosition, toPosition, emoticonTab);
            }

            @Override
            public void onPageSetChanged(EmoticonTab emoticonTab) {
                // Highlights the toolbar tab whose uuid matches the page set now shown.
                toolBar.setToolBtnSelect(emoticonTab.getUuid());
            }

            @Override
            public void onPageSetShown(int position, EmoticonTab emoticonTab) {
                indicatorView.showPageSet(position, emoticonTab);
            }
        });
        toolBar = (EmoticonsToolBarView) findViewById(R.id.emoticons_panel_toolbar);
        toolBar.setOnToolBarItemClickListener(toolBarItemListener);
        setAdapter(createEmoticonSet());
    }

    /**
     * Appends one tool item per page set, without clearing earlier items, before handing the
     * adapter to the pager. A null adapter adds no items but is still passed to the pager.
     */
    public void setAdapter(EmoticonPageSetAdapter pageSetAdapter) {
        if (pageSetAdapter != null) {
            ArrayList<EmoticonTab> pageSetEntities = pageSetAdapter.getPageSetList();
            if (pageSetEntities != null) {
                for (EmoticonTab pageSetEntity : pageSetEntities) {
                    toolBar.addToolItem(pageSetEntity);
                }
            }
        }
        viewPager.setAdapter(pageSetAdapter);
    }

    /**
     * Can be called at any time, because the click forwarders of both sets read this field on each
     * click.
     */
    public void setEmoticonClickListener(EmoticonClickListener emoticonClickListener) {
        this.emoticonClickListener = emoticonClickListener;
    }
}
