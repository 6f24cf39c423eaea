/*
 * Hosts the solution and price entry form and sends picked images through a tag upload step back
 * into that form. onCreate reads the customer id, finds or creates two fragments, and shows the
 * form fragment with a save action in the title bar. When a result comes back under either of the
 * form fragment's request codes, the picked image paths go with the customer id and that code to a
 * tag upload activity started for REQUEST_CODE. Its OK result carries tagged ImageIcon items,
 * which are passed to the form fragment under the same code.
 */
package com.landavel.bts_sjb.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.ui.fragment.CustomerSolutionPriceAddFragment;
import com.landavel.bts_sjb.ui.fragment.ImageTagUploadFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSolutionPriceAddActivity extends DDZTitleActivity
{
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;

    /**
     * Both fragments are first looked up by tag in loadView, so instances the fragment manager
     * already holds are reused rather than added twice.
     */
    CustomerSolutionPriceAddFragment customerSolutionPriceAddFragment;
    ImageTagUploadFragment imageTagUploadFragment;

    /**
     * Reassigned on every fragment switch, and each transaction is committed as soon as it is
     * built.
     */
    FragmentTransaction ft;

    /**
     * Customer id from the launching intent; it is 0 when the extra is absent.
     */
    Long customId;

    /**
     * cspBundle becomes the form fragment's arguments, and ituBundle collects the extras for the
     * tag upload step.
     */
    Bundle cspBundle = new Bundle();
    Bundle ituBundle = new Bundle();

    /**
     * Request code for the tag upload activity; its result is handled only when the result code is
     * also RESULT_OK.
     */
    public static final int REQUEST_CODE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_solution_price_add);
        x.view().inject(this);

        loadIntent();
        loadView();
    }

    private void loadIntent()
    {
        customId = getIntent().getLongExtra("CUSTOM_ID",0);
    }

    private void loadView()
    {
        customerSolutionPriceAddFragment = (CustomerSolutionPriceAddFragment) getSupportFragmentManager().findFragmentByTag("CSP_FRAGMENT");
        if (customerSolutionPriceAddFragment == null)
        {
            customerSolutionPriceAddFragment = new CustomerSolutionPriceAddFragment();
        }
        imageTagUploadFragment = (ImageTagUploadFragment) getSupportFragmentManager().findFragmentByTag("ITU_FRAGMENT");
        if (imageTagUploadFragment == null)
        {
            imageTagUploadFragment = new ImageTagUploadFragment();
        }

        showSolutionPriceFragment();
    }

    public void showSolutionPriceFragment()
    {
        cspBundle.putLong("CUSTOM_ID",customId);

        ft = getSupportFragmentManager().beginTransaction();
        // The arguments are set and the fragment is added only while it is not yet added. Later
        // calls only hide the tag fragment and show the form.
        if(customerSolutionPriceAddFragment.isAdded() == false)
        {
            customerSolutionPriceAddFragment.setArguments(cspBundle);
            ft.add(R.id.fl_content,customerSolutionPriceAddFragment,"CSP_FRAGMENT");
        }
        ft.hide(imageTagUploadFragment);
        ft.show(customerSolutionPriceAddFragment);
        ft.commit();

        // The title text and the right button are set again on every switch, so the right button
        // always acts on the form after this call.
        setTitleBarText("上传方案报价");

        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick()
        {
            @Override
            public void onRightClick()
            {
                doSave();
            }
        });
    }

    public void showImageTagUploadFragment(Intent intent)
    {
        //取得选中的图片
        Intent ituIntent = new Intent(this,ImageTagUpLoadActivity.class);
        // A fresh bundle on each call keeps extras from an earlier selection out of this request.
        ituBundle = new Bundle();
        ituBundle.putLong("CUSTOM_ID",customId);

        ArrayList<String> resultArraysList = intent.getStringArrayListExtra("select_result");

        ituBundle.putStringArrayList("IMAGE_PATHS",resultArraysList);
        // FROM is false on this activity path, while showImageTagUploadFragment2 sets it true for
        // the in-place fragment path.
        ituBundle.putBoolean("FROM",false);
        // Defaults to 0 when absent; onActivityResult stores the request code under this key
        // before calling here, so the code makes the round trip.
        ituBundle.putInt("BASEDATA_CODE",intent.getIntExtra("BASEDATA_CODE",0));

        ituIntent.putExtra("BUNDLE",ituBundle);
        startActivityForResult(ituIntent,REQUEST_CODE);
    }

    /**
     * 514/516 返回选中的图片后进入标签上传，REQUEST_CODE 返回上传好的图片标签
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result without an intent is dropped before either branch, so nothing changes on
        // screen.
        if (intent == null)
        {
            return;
        }
        // For either form request code, the returned intent holds the picked paths under
        // select_result. The request code is stored on it so the tag step knows which section the
        // images belong to.
        if (requestCode == CustomerSolutionPriceAddFragment.CODE_SOLUTION || requestCode == CustomerSolutionPriceAddFragment.CODE_PRICE)
        {
            intent.putExtra("BASEDATA_CODE",requestCode);
            showImageTagUploadFragment(intent);
        }
        else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE)
        {
            ArrayList<ImageIcon> imageIcons = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
            // The code sent out as BASEDATA_CODE comes back here; it is -1 if the extra is
            // missing.
            int basedataCode = intent.getIntExtra("BASEDATA_CODE",-1);

            // The form is shown first, then the new tagged images are handed to it with their
            // section code.
            showSolutionPriceFragment();
            customerSolutionPriceAddFragment.AddNewImageTag(imageIcons,basedataCode);

        }
    }

    private void showImageTagUploadFragment2(Intent intent)
    {
        // Shows the tag fragment inside this activity instead of starting a separate activity. It
        // reuses the ituBundle field and sets FROM to true.
        ituBundle.putLong("CUSTOM_ID",customId);

        ArrayList<String> resultArraysList = intent.getStringArrayListExtra("select_result");
        Log.e("DDZTAG","showImageTagUploadFragment2:外面的长度："+resultArraysList.size());
        ituBundle.putStringArrayList("IMAGE_PATHS",resultArraysList);
        ituBundle.putBoolean("FROM",true);
        ituBundle.putInt("BASEDATA_CODE",intent.getIntExtra("BASEDATA_CODE",0));

        ft = getSupportFragmentManager().beginTransaction();
        // The tag fragment gets its arguments only on its first add, so a later call with other
        // paths only changes visibility.
        if(imageTagUploadFragment.isAdded() == false)
        {
            imageTagUploadFragment.setArguments(ituBundle);
            ft.add(R.id.fl_content,imageTagUploadFragment,"ITU_FRAGMENT");
        }
        ft.hide(customerSolutionPriceAddFragment);
        ft.show(imageTagUploadFragment);
        ft.commit();


        setTitleBarText("标签选择");

        // While the tag fragment is visible, the right button submits through it instead of saving
        // the form.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick()
        {
            @Override
            public void onRightClick()
            {
                doSubmit();
            }
        });

    }



    /**
     * Both title actions hand the click to the visible fragment's own handler.
     */
    private void doSubmit()
    {
        imageTagUploadFragment.onTitleRightClick();
    }

    private void doSave()
    {
        customerSolutionPriceAddFragment.onTitleRightClick();
    }

    /**
     * Does the same as the OK branch of onActivityResult: switches back to the form and appends
     * the tagged images under the given code.
     */
    public void doTagSubmitResult(ArrayList<ImageIcon> imageIcons,int basedataCode)
    {
        showSolutionPriceFragment();
        customerSolutionPriceAddFragment.AddNewImageTag(imageIcons,basedataCode);
    }
}
