package com.brametro.dalvetor.push.dto;

import com.brametro.dalvetor.v2.push.PushModelDto;

/**
 * GCM-era device registration values: the same values as the FCM registration's PushModelDto.
 */
public class DvcTokenDTO extends PushModelDto {
}
