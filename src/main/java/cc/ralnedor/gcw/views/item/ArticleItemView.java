package cc.ralnedor.gcw.views.item;

import android.content.Context;

import cc.ralnedor.gcw.entity.article.Article;

/** An article row: cover, title, author and read count. */
public class ArticleItemView extends RowItemView {

	public ArticleItemView(Context context) {
		super(context);
	}

	/** @param type list the row sits in (0: discover feed) */
	public void setData(int type, Article article) {
		bind(article.getCover(), article.getTitle(), article.getAuthor() + "  " + article.getReadCountShow());
	}
}
