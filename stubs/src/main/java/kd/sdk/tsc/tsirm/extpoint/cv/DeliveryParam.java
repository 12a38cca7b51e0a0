// Stand-in for the maker's SDK delivery parameter: who delivers which CV to which advert.
package kd.sdk.tsc.tsirm.extpoint.cv;

public class DeliveryParam {
    private final Long userId;
    private final Long positionId;
    private final Long advertId;
    private final Long cvId;
    private final EmpDeliveryTypeEnum type;

    public DeliveryParam(Long userId, Long positionId, Long advertId, Long cvId, EmpDeliveryTypeEnum type) {
        this.userId = userId;
        this.positionId = positionId;
        this.advertId = advertId;
        this.cvId = cvId;
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public Long getAdvertId() {
        return advertId;
    }

    public Long getCvId() {
        return cvId;
    }

    public EmpDeliveryTypeEnum getType() {
        return type;
    }
}
