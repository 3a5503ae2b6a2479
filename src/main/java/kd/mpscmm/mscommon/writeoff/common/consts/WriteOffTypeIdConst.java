package kd.mpscmm.mscommon.writeoff.common.consts;

/**
 * Ids of the preset write-off types.
 */
public class WriteOffTypeIdConst {

	/** 采购核销 */
	public static final Long HXLB_PUR = 1001L;

	/** 销售核销 */
	public static final Long HXLB_SALE = 1002L;
}
