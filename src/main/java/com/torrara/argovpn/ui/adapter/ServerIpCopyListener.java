/*
 * On a long press, copies the server's IP to the clipboard under the label "IP Address" and shows
 * a short toast confirming the copy.
 */
package com.torrara.argovpn.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.torrara.argoconnect.falcon.FalconServerInfo;
import com.torrara.argovpn.R;

public final class ServerIpCopyListener implements View.OnLongClickListener {
    public final FalconServerInfoAdapter.FalconInfoViewHolder holder;
    public final FalconServerInfo serverInfo;

    public ServerIpCopyListener(FalconServerInfoAdapter.FalconInfoViewHolder falconInfoViewHolder, FalconServerInfo falconServerInfo) {
        this.holder = falconInfoViewHolder;
        this.serverInfo = falconServerInfo;
    }

    @Override
    public final boolean onLongClick(View view) {
        Context context = view.getContext();
        String serverIp = this.serverInfo.getServerIp();
        ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("IP Address", serverIp));
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, context.getString(R.string.copied_ip), 0).show();
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }
}
