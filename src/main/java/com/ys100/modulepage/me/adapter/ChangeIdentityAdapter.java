/*
 * Renders the list of user identities and marks the selected one. Its flag label and check icon
 * are shown and its title is enabled, while unselected rows hide both and disable the title.
 */
package com.ys100.modulepage.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ys100.modulelib.model.IdentityBean;
import com.ys100.modulepage.R;

import java.util.List;

public class ChangeIdentityAdapter extends BaseQuickAdapter<IdentityBean.UserIdentitysBean, BaseViewHolder> {

    public ChangeIdentityAdapter(int layoutId, List<IdentityBean.UserIdentitysBean> datas) {
        super(layoutId,datas);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final IdentityBean.UserIdentitysBean item) {
        helper.setText(R.id.tv_title,item.getName());
        helper.setGone(R.id.tv_flag,item.isSelect());
        helper.setGone(R.id.iv_select,item.isSelect());
        helper.setEnabled(R.id.tv_title,item.isSelect());
        // The divider is hidden only on the last row; with three items, positions 0 and 1 show it
        // and position 2 does not.
        helper.setGone(R.id.view_line,helper.getLayoutPosition()!=getData().size()-1);
    }

}
