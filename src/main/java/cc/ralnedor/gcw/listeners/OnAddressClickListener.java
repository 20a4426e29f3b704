package cc.ralnedor.gcw.listeners;

/** A tap on one of the download addresses, by its position. */
public interface OnAddressClickListener {
	void onAddressClick(int position);
}
