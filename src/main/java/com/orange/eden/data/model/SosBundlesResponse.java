package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.SosBundle;

import java.util.List;

/**
 * Content of the "emergencyBundles" request: the emergency data bundles offered.
 */
public interface SosBundlesResponse {

	List<? extends SosBundle> getSosBundleList();
}
