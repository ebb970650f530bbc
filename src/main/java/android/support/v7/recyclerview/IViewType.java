package android.support.v7.recyclerview;

/**
 * RecyclerView.Adapter를 통해 뿌려지는 Item에 대한 ViewType interface
 * 
 * @file : IViewType.java
 */
public interface IViewType {

	/**
	 * Returned by getItemViewType for body items; selects the holder created for them.
	 */
	public int getViewType();
}
