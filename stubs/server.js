// Stands in for the app's hosted backend process: Parse Server (REST API, files, cloud functions from
// cloud/main.js) mounted at /parse, plus the geocoding/search endpoints of geocode.js, on 127.0.0.1.
// Settings come from stub.env; files and logs go to $STUB_STATE.
const fs = require('fs');
const path = require('path');
process.loadEnvFile(path.join(__dirname, 'stub.env'));
const env = process.env;
const state = env.STUB_STATE || '/tmp/galnodor-stubs';
fs.mkdirSync(state, { recursive: true });
process.chdir(state); // the files adapter writes under ./files
env.PARSE_SERVER_LOGS_FOLDER = path.join(state, 'logs', 'parse-server'); // read when parse-server loads

const express = require('express');
const { ParseServer, NullCacheAdapter } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(env.PARSE_PORT);
const serverURL = `http://127.0.0.1:${port}/parse`;
const HELP_TOPICS = {
  'taxa-de-cancelamento': 'Revisar minha taxa de cancelamento', 'revisao-de-valores': 'Revisão de valores ou tarifas',
  acidente: 'Me envolvi em um acidente', 'objetos-perdidos': 'Esqueci um objeto no veículo',
  'outro-problema': 'Aconteceu outra coisa', 'conduta-do-motorista': 'Tive um problema com o motorista',
  trajeto: 'O motorista fez um trajeto diferente', suporte: 'Fale com o suporte',
};

async function main() {
  const server = new ParseServer({
    appId: env.PARSE_APP_ID,
    clientKey: env.PARSE_CLIENT_KEY,
    masterKey: env.PARSE_MASTER_KEY,
    serverURL,
    publicServerURL: serverURL,
    databaseURI: `postgres://${env.PG_USER}:${env.PG_PASSWORD}@127.0.0.1:${env.PG_PORT}/${env.PG_DB}`,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter(),
    // No user cache: a request that read a session just before it was revoked could keep it valid for a while.
    cacheAdapter: new NullCacheAdapter(),
    allowClientClassCreation: true,
    allowCustomObjectId: true, // seeded rows keep the ids the app names
    enforcePrivateUsers: false, // signed out, the app finds the account by its phone (SignInPresenter.findUser)
    logsFolder: env.PARSE_SERVER_LOGS_FOLDER,
    logLevel: 'warn',
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.use(require('./geocode'));
  // The help centre's pages (RideHelpWebActivity) and the support chat link: /ajuda/<topic>?rideId=<ride>, a plain page naming both.
  app.get('/ajuda/:topic', (req, res) => {
    const title = HELP_TOPICS[req.params.topic];
    if (!title) return res.sendStatus(404);
    const ride = String(req.query.rideId || '').replace(/[^\w-]/g, '');
    res.type('html').send(`<!doctype html><meta charset="utf-8"><title>${title}</title><h1>${title}</h1><p>Corrida ${ride}</p>`);
  });
  const httpServer = app.listen(port, '127.0.0.1', () => console.log(`listening on ${serverURL}`));
  server.server = httpServer;
  const stop = async () => {
    await server.handleShutdown().catch(() => {});
    process.exit(0);
  };
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
