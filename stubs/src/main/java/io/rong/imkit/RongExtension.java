package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's extension bar under a conversation, built in code: a text input with
 * a send button, a "+" row with the plugins of the registered extension modules, and an
 * "Emoticons" row with their emoticon tabs (a tab shows its page and is told it was selected).
 * A plugin starts activities and asks for permissions through the bar, which hands the result
 * back to it: the request code sent to the fragment is ((plugin index + 1) << 8) + (code & 0xff).
 * A permission request that is granted runs the plugin's click again.
 */
public class RongExtension extends LinearLayout {
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IEmoticonTab> emoticonTabs = new ArrayList<>();
    private final EditText input;
    private final LinearLayout pluginRow;
    private final LinearLayout emoticonRow;
    private final LinearLayout emoticonTabRow;
    private final FrameLayout emoticonPage;
    private final Button emoticonButton;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        input = new EditText(context);
        inputRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        emoticonButton = button(context, "Emoticons");
        inputRow.addView(emoticonButton);
        Button plus = button(context, "+");
        inputRow.addView(plus);
        Button send = button(context, "Send");
        inputRow.addView(send);
        addView(inputRow);

        pluginRow = new LinearLayout(context);
        pluginRow.setVisibility(GONE);
        addView(pluginRow);

        emoticonRow = new LinearLayout(context);
        emoticonRow.setOrientation(VERTICAL);
        emoticonRow.setVisibility(GONE);
        emoticonTabRow = new LinearLayout(context);
        emoticonRow.addView(emoticonTabRow);
        emoticonPage = new FrameLayout(context);
        emoticonRow.addView(emoticonPage);
        addView(emoticonRow);

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginRow.setVisibility(pluginRow.getVisibility() == VISIBLE ? GONE : VISIBLE);
                emoticonRow.setVisibility(GONE);
            }
        });
        emoticonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonRow.setVisibility(emoticonRow.getVisibility() == VISIBLE ? GONE : VISIBLE);
                pluginRow.setVisibility(GONE);
            }
        });
    }

    private static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        return button;
    }

    /** Binds the bar to its conversation and host fragment, and lists the modules' plugins and tabs. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        emoticonTabs.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> modulePlugins = module.getPluginModules(type);
            if (modulePlugins != null) {
                plugins.addAll(modulePlugins);
            }
            List<IEmoticonTab> tabs = module.getEmoticonTabs();
            if (tabs != null) {
                emoticonTabs.addAll(tabs);
            }
        }
        pluginRow.removeAllViews();
        for (final IPluginModule plugin : plugins) {
            if (plugin instanceof ImagePlugin) {
                ((ImagePlugin) plugin).onAttachedToExtension(this);
            }
            View button = iconOrText(plugin.obtainDrawable(getContext()), plugin.obtainTitle(getContext()));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                }
            });
            pluginRow.addView(button);
        }
        emoticonTabRow.removeAllViews();
        for (int i = 0; i < emoticonTabs.size(); i++) {
            final int index = i;
            final IEmoticonTab tab = emoticonTabs.get(i);
            View button = iconOrText(tab.obtainTabDrawable(getContext()), "Tab " + (i + 1));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    emoticonPage.removeAllViews();
                    View page = tab.obtainTabPager(getContext());
                    if (page != null) {
                        emoticonPage.addView(page);
                    }
                    tab.onTableSelected(index);
                }
            });
            emoticonTabRow.addView(button);
        }
        emoticonButton.setVisibility(emoticonTabs.isEmpty() ? GONE : VISIBLE);
    }

    private View iconOrText(Drawable drawable, String text) {
        if (drawable != null) {
            ImageButton button = new ImageButton(getContext());
            button.setImageDrawable(drawable);
            button.setContentDescription(text);
            return button;
        }
        return button(getContext(), TextUtils.isEmpty(text) ? "?" : text);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        input.setText("");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    private int pluginRequestCode(int requestCode, IPluginModule plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
        // A request code above 255 silently keeps only its low 8 bits here, while the kit's
        // extension throws IllegalArgumentException for it. For example, plugin index 0 with code
        // 300 gives 256 + 44 = 300, which pluginOf maps back to index 0 and is passed on as code
        // 44.
        return ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff);
    }

    private IPluginModule pluginOf(int requestCode) {
        int index = (requestCode >> 8) - 1;
        return index >= 0 && index < plugins.size() ? plugins.get(index) : null;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, pluginRequestCode(requestCode, plugin));
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        fragment.requestPermissions(permissions, pluginRequestCode(requestCode, plugin));
    }

    /** Hands an activity result to the plugin that asked for it; false when none did. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pluginOf(requestCode);
        if (plugin == null) {
            return false;
        }
        plugin.onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    /** Runs the asking plugin's click again when every permission was granted; false when none asked. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = pluginOf(requestCode);
        if (plugin == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        plugin.onClick(fragment, this);
        return true;
    }
}
