/*
 * List row that holds either an offer in offerInfo or a topic in module, as moduleGubunType says.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;

public class ModuleItem implements DalvetorRowModel {

  public static final String MODULE_GUBUN_TYPE_OFFER = "OFFER";
  public static final String MODULE_GUBUN_TYPE_TOPIC = "TOPIC";

  public String moduleGubunType; // 모듈 TYPE OFFER /  TOPIC
  public OfferInfo offerInfo;
  public Topic module; // 모듈이 주제톡일 경우 데이터 정보

  /**
   * Gives false for null or any other value, including a lowercase "offer".
   */
  public boolean isOffering(){
    return moduleGubunType != null && moduleGubunType.equals(MODULE_GUBUN_TYPE_OFFER);
  }

  /**
   * Every module item reports row type 0.
   */
  @Override
  public int getRowType() {
    return 0;
  }
}
