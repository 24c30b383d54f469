/*
 * Feeds an expandable list of vaccines: each group is a title string, and its children are vaccine
 * entries held in a ListObject at the same index. Group rows show only the title. Child rows show
 * the vaccine name, the dose number, the pay way in one of two colours, and whether it has been
 * given, and they hide the divider under the last child of a group. Rows reuse their views through
 * holders kept in each view's tag.
 */
package com.bradatra.app.ymt.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.bean.ListObject;
import com.bradatra.app.ymt.bean.VaccineBean;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * Indexed in parallel with groupArray: entry i holds the children of group i, so it needs
         * at least as many entries as there are groups.
         */
        ArrayList<ListObject> childArray;
        ArrayList<String> groupArray;
        Activity activity;
        List<VaccineBean> childArray_oneDay;

        public ExpandableAdapter(Activity activity, ArrayList<ListObject> child, ArrayList<String> group) {
                this.activity = activity;
                this.groupArray = group;
                this.childArray = child;
        }

        @Override
        public int getGroupCount() {
                // The group count comes only from groupArray; childArray is looked up by the same
                // index.
                return groupArray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

                // A group whose ListObject has a null child list reports zero children rather than
                // failing.
                return (childArray.get(groupPosition).getChildArray() != null) ? childArray.get(groupPosition)
                                .getChildArray().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
                return groupArray.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

                // The framework asks for children only below getChildrenCount, so a group with a
                // null child list is never read here.
                return childArray.get(groupPosition).getChildArray().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
                // Ids are plain positions and hasStableIds returns false, so ids do not follow an
                // item when the data changes.
                return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
        }

        @Override
        public boolean hasStableIds() {
                return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                ViewHolderGroup holderGroup = null;
                if (convertView == null) {
                        // A new view and holder are built only when no view is offered for reuse;
                        // a reused view brings its holder in the tag.
                        convertView = RelativeLayout.inflate(activity, R.layout.vaccine_group, null);
                        holderGroup = new ViewHolderGroup();
                        holderGroup.title = (TextView) convertView.findViewById(R.id.title);
                        convertView.setTag(holderGroup);
                } else
                        holderGroup = (ViewHolderGroup) convertView.getTag();

                String groupTitle = groupArray.get(groupPosition);
                holderGroup.title.setText(groupTitle);
                return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                ViewHolderChild holderChild = null;
                if (convertView == null) {
                        convertView = RelativeLayout.inflate(activity, R.layout.vaccine_child, null);
                        holderChild = new ViewHolderChild();
                        holderChild.vaccine_name = (TextView) convertView.findViewById(R.id.vaccine_name);
                        holderChild.jici = (TextView) convertView.findViewById(R.id.jici);
                        holderChild.expense_name = (TextView) convertView.findViewById(R.id.expense_name);
                        holderChild.inoculation = (TextView) convertView.findViewById(R.id.inoculation);
                        holderChild.child_bottom_line = convertView.findViewById(R.id.child_bottom_line);
                        convertView.setTag(holderChild);
                } else
                        holderChild = (ViewHolderChild) convertView.getTag();

                // All four values are read from the same VaccineBean, found by group index and
                // then child index.
                String vaccine_nameStr = childArray.get(groupPosition).getChildArray().get(childPosition)
                                .getVaccine_name();
                String timesStr = childArray.get(groupPosition).getChildArray().get(childPosition).getTimes();
                String expenseStr = childArray.get(groupPosition).getChildArray().get(childPosition).getPay_way();
                boolean vaccinated = childArray.get(groupPosition).getChildArray().get(childPosition)
                                .getIs_vaccination();
                holderChild.vaccine_name.setText(vaccine_nameStr);
                // Wraps the dose count in a fixed prefix and suffix, so times "2" shows as "第2剂".
                holderChild.jici.setText("第" + timesStr + "剂");
                // One exact pay-way text gets the first colour and any other text the second; the
                // text itself is shown unchanged.
                if (expenseStr.equals("自费")) {
                        holderChild.expense_name.setTextColor(Color.parseColor("#eeae00"));
                } else {
                        holderChild.expense_name.setTextColor(Color.parseColor("#1ec2ff"));
                }
                holderChild.expense_name.setText(expenseStr);
                // Each state sets both text and colour, so a reused row never keeps the other
                // state's label or colour.
                if (vaccinated) {
                        holderChild.inoculation.setText("已接种");
                        holderChild.inoculation.setTextColor(Color.parseColor("#999999"));
                } else {
                        holderChild.inoculation.setText("未接种");
                        holderChild.inoculation.setTextColor(Color.parseColor("#ff0000"));
                }
                // The last child of a group hides its bottom line but keeps its space, and every
                // other child shows it again, since views are reused.
                if (isLastChild) {
                        holderChild.child_bottom_line.setVisibility(View.INVISIBLE);
                } else {
                        holderChild.child_bottom_line.setVisibility(View.VISIBLE);
                }
                return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

                // Every child can be selected, so child clicks reach the list's listener.
                return true;
        }

        class ViewHolderGroup {
                TextView title;
        }

        class ViewHolderChild {
                TextView vaccine_name;
                TextView jici;
                TextView expense_name;
                TextView inoculation;
                View child_bottom_line;
        }
}
