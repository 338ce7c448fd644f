package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.view.View;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.PlainView;
import it.tellemex.dornero.presenter.KitAssociationContract;
import it.tellemex.dornero.presenter.KitAssociationPresenter;
import it.telecomitalia.iotim.R;

/**
 * Explains kit association before it starts. The start button hands the place id from the
 * "kitExtra" extra to KitAssociationActivity through the presenter, which closes this screen.
 */
public class KitAssociationTutorialActivity extends BaseActivity implements PlainView {

    private KitAssociationContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitassociation_tutorial);

        presenter = new KitAssociationPresenter(this);

        findViewById(R.id.kitassociation_btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openKitAssociation(getIntent().getIntExtra("kitExtra", -1));
            }
        });

        findViewById(R.id.btn_close_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
