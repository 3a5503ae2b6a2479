/*
 * Write-off template layouts, looked up by their constant names.
 */
package kd.mpscmm.mscommon.writeoff.common.consts;

/**
 * 核销模板结构: 主辅, 上下, 左右
 */
public enum WriteoffTemplateTypeEnum {
	TEMPLATE_MAIN_ASSIST, TEMPLATE_UP_DOWN, TEMPLATE_LEFT_RIGHT
}
