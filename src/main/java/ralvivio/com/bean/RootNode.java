package ralvivio.com.bean;

/**
 * 所有节点必须要实现的接口
 */
public interface RootNode {
    /**
     * 当前节点是否可点击
     *
     * @return true可以点击 false不能点击
     */
    boolean isClickAble();

    /**
     * 当前节点的布局id
     *
     * @return 资源int值
     */
    int getLayoutId();

    /**
     * 当前节点是由哪种ViewHolder来进行管理
     *
     * @return 指定类型
     */
    int getItemType();
}
