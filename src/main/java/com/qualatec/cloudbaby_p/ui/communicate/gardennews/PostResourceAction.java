/*
 * Plain event carrying an action on a resource: its action type, id and resource type.
 * SpecialClassifyDetialActivity receives it from EventBus and hands it to its adapter.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import com.qualatec.ybb.thrift.base.content.ResourceActionType;
import com.qualatec.ybb.thrift.base.content.ResourceType;

public class PostResourceAction {
    public ResourceActionType actionType;
    public long resId;
    public ResourceType resourceType;

    public PostResourceAction(ResourceActionType actionType, long resId, ResourceType resoureceType) {
        this.actionType = actionType;
        this.resId = resId;
        this.resourceType = resoureceType;
    }
}
