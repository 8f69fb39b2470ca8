/*
 * Shows autofill accounts in a RecyclerView, with a text filter over account URL and title. filter
 * builds filteredAccounts from accounts, reports the new count through onCountChanged and
 * refreshes the list. getItemCount and onBindViewHolder read only filteredAccounts, so nothing
 * appears until filter has run after accounts is set. Each bound row shows the host with one part
 * bolded, the title and username, a shared marker, and an icon fetched in a coroutine from
 * iconService, which must be assigned before any row is bound.
 */
package autofill

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.models.AutoFillAccount
import com.byepass.android.R
import concurrency.CoroutineLauncher
import domains.DomainName
import icons.IconService
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

class AutoFillAccountAdapter : RecyclerView.Adapter<AutoFillAccountAdapter.AccountViewHolder>() {

    var onCountChanged: ((Int) -> Unit)? = null
    var onAccountSelected: ((AutoFillAccount) -> Unit)? = null

    var filterText: String = ""
    var accounts: List<AutoFillAccount?> = emptyList()
    var filteredAccounts: ArrayList<AutoFillAccount?> = ArrayList()

    lateinit var iconService: IconService

    class AccountViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {

        var domainView: TextView = itemLayoutView.findViewById(R.id.domain)
        var usernameView: TextView = itemLayoutView.findViewById(R.id.username)
        var sharedIcon: ImageView = itemLayoutView.findViewById(R.id.isSharedIcon)
        var autoFillIcon: ImageView = itemLayoutView.findViewById(R.id.auto_fill_icon)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccountViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.autofill_item, parent, false)
        return AccountViewHolder(v)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        // Entries are assumed non-null; a null entry throws here.
        val account = filteredAccounts[position]!!

        val url = account.url
        val domain = try {
            val host = URL(url).host
            val spannableString = SpannableStringBuilder(host)

            // Bold the part of the host right below its registry suffix
            var dn =
                DomainName.from(host)
            // When suffixIndex is not 1 the name is replaced by parent(suffixIndex - 1); a
            // suffixIndex of 0 or less throws, which the catch below turns into the plain URL.
            if (dn.suffixIndex != 1) {
                val suffix: String = dn.suffix
                if (dn.suffixIndex <= 0) {
                    throw IllegalStateException(
                        String.format("Not under a registry suffix: %s", suffix)
                    )
                }
                dn = dn.parent(dn.suffixIndex - 1)
            }

            val domainName = dn.parts[0]
            // The bold span starts dn.suffix.length characters before the end of the host and
            // covers the length of parts[0]; a malformed URL or out-of-range span falls back to
            // the unstyled URL.
            val spanStart = host.length - dn.suffix.length
            val spanEnd = spanStart + domainName.length
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spanStart,
                spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString
        } catch (e: Exception) {
            SpannableStringBuilder(url)
        }
        holder.domainView.text = domain

        // With a title the line reads "title • username"; an empty title shows the username alone.
        val fullUsername = if (account.title.isNotEmpty()) {
            String.format("%s \u2022 %s", account.title, account.username)
        } else {
            account.username
        }
        holder.usernameView.text = fullUsername

        holder.sharedIcon.visibility = if (account.isShared) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onAccountSelected?.invoke(account) }

        CoroutineLauncher.launch(CoroutineLauncher.getScope()) {
            // An account URL without a scheme has no host to look up.
            val bitmap = try { iconService.getIconByDomain(URL(account.url).host) } catch (e: MalformedURLException) { null }

            // A null icon from the lookup or a malformed URL shows the default user_icon; only
            // MalformedURLException is caught.
            if (bitmap == null)
                holder.autoFillIcon.setImageResource(R.drawable.user_icon)
            else
                holder.autoFillIcon.setImageBitmap(bitmap)
        }
    }

    fun filter(query: String?) {
        if (query.isNullOrEmpty())
            // An empty or null query shows every account as a new copied list, while a non-empty
            // query refills the existing list in place.
            filteredAccounts = accounts.toMutableList() as ArrayList<AutoFillAccount?>
        else {
            filteredAccounts.clear()

            val filtered = query.lowercase(Locale.getDefault())
            for (item in accounts) {
                // Matching is a case-insensitive substring test on URL or title; a null account in
                // accounts throws here.
                val urlLowerCased = item!!.url.lowercase(Locale.getDefault())
                val titleLowerCased = item.title.lowercase(Locale.ROOT)
                if (urlLowerCased.contains(filtered) || titleLowerCased.contains(filtered)) {
                    filteredAccounts.add(item)
                }
            }
        }
        onCountChanged?.invoke(filteredAccounts.size)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int =
        filteredAccounts.size

}
