/*
 * Shows a unit's cover card with its flower count, total play count and cover image, and opens the
 * unit detail screen on tap. onDataChanged stores the unit that the click handler later passes on,
 * so it must run before a tap carries any unit.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.trouble.course.ActivityUnitDetail;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnit;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitRes;

public class ViewCardUnit extends RelativeLayout implements View.OnClickListener,ICard<FamilyUnit> {
    private TextView tv_flower_count;
    private TextView tv_hot;
    private NetWorkOptionalImageView iv_img;

    private FamilyUnit unit;

    public ViewCardUnit(Context context) {
        super(context);
        loaderView(context);
    }

    private void loaderView(Context ctx){
        View.inflate(ctx, R.layout.card_unit_cover,this);
        tv_flower_count = (TextView) this.findViewById(R.id.tv_flower_count);
        tv_hot = (TextView) this.findViewById(R.id.tv_hot);
        iv_img = (NetWorkOptionalImageView) this.findViewById(R.id.iv_img);

        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent it  = new Intent(getContext(),ActivityUnitDetail.class);
        // Passes the unit from the last onDataChanged under the "unit" key; before any data it is
        // null.
        it.putExtra("unit",unit);
        getContext().startActivity(it);
    }

    @Override
    public void onDataChanged(FamilyUnit familyUnit) {
        this.unit = familyUnit;
        tv_flower_count.setText(""+familyUnit.getRedfCount());

        int playCount = 0;
        // The hot figure sums the play counts of all unit resources, so resources with 10, 5 and 0
        // plays show 15.
        for(FamilyUnitRes r : familyUnit.getUnitResList()){
            playCount += r.getUnitResInfo().getPlayCount();
        }
        tv_hot.setText(""+playCount);
        ImageLoaderManager.displayImage(getContext(),iv_img,familyUnit.getUnitInfo().getCoverUrl(),-1);
    }

    @Override
    public View getCardView() {
        return this;
    }

    /**
     * This card ignores the study date.
     */
    @Override
    public void setStudyDate(String time) {

    }
}
