package com.orange.myorange.myaccount.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.ui.StatusView;

import java.util.List;

/**
 * The plans a customer can change to, under the current plan: arguments "plan" (name of the
 * current plan), "icon" (its illustration) and "data_list" (the PlanItems offered, from
 * MyPlanFragment). A plan picked opens its detail; without any, the empty state says so.
 */
public class PlanChangeFragment extends BaseFragment {

	private List<PlanItem> plans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myaccount_plan_change, container, false);
		title = getString(R.string.MyPlan_ChangeOfferCatalogue_barTitle);
		initActionBar();

		Bundle args = getArguments();
		((TextView) rootView.findViewById(R.id.plan)).setText(args.getString("plan"));
		setImage((ImageView) rootView.findViewById(R.id.image), args.getString("icon"));
		plans = args.getParcelableArrayList("data_list");

		statusView = new StatusView(getActivity(), null, rootView.findViewById(R.id.empty_view), rootView.findViewById(android.R.id.list));
		if (plans == null || plans.isEmpty()) {
			statusView.setMessage(getString(R.string.MyPlan_ChangeOfferCatalogue_empty));
			statusView.setState(StatusView.State.EMPTY);
		} else {
			setListAdapter(new PlansAdapter(getActivity(), plans));
			statusView.setState(StatusView.State.LOADED);
		}
		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), PlansDetailActivity.class);
		intent.putExtra("data", plans.get(position));
		startActivity(intent);
		ActivityUtils.applyTransition(getActivity());
	}

	/** The illustration of that name, else the default plan illustration. */
	private static void setImage(ImageView view, String imageKey) {
		int id = ActivityUtils.getDrawableId(view.getContext(), imageKey);
		view.setImageResource(id != 0 ? id : R.drawable.default_illus_myplan);
	}

	/** One row per plan: its illustration, name and tariff. */
	private static final class PlansAdapter extends ArrayAdapter<PlanItem> {

		PlansAdapter(Context context, List<PlanItem> plans) {
			super(context, R.layout.myaccount_plan_change_item, plans);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.myaccount_plan_change_item, parent, false);
			PlanItem plan = getItem(position);
			((TextView) row.findViewById(R.id.plan)).setText(plan.name);
			((TextView) row.findViewById(R.id.tariff)).setText(plan.tariff);
			setImage((ImageView) row.findViewById(R.id.image), plan.imageKey);
			return row;
		}
	}
}
