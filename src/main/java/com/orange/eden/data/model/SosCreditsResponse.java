package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.SosCredit;

import java.util.List;

/**
 * Content of the "emergencyCredit" request: the emergency credits offered.
 */
public interface SosCreditsResponse {

	List<? extends SosCredit> getSosCreditList();
}
