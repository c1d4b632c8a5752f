// Stand-ins for the outside services the Platform talks to that have no ready-made local server.
// Node built-ins only. Every server listens on 127.0.0.1. Usage: node standins.js [dataDir]
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const HOST = '127.0.0.1';
const dataDir = path.resolve(process.argv[2] || process.env.STANDINS_DATA || path.join(__dirname, 'run', 'standins'));
const filesDir = path.join(dataDir, 'files');
fs.mkdirSync(filesDir, { recursive: true });

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks)));
    req.on('error', reject);
  });
}
function parseJson(buf) {
  try { return JSON.parse(buf.toString('utf8') || 'null'); } catch (e) { return undefined; }
}
function send(res, status, body, type) {
  const isText = typeof body === 'string' || Buffer.isBuffer(body);
  res.writeHead(status, { 'Content-Type': type || (isText ? 'text/plain; charset=utf-8' : 'application/json') });
  res.end(isText ? body : JSON.stringify(body));
}
// Starts one stand-in: handler(req, res, url, body) may return a promise; errors answer 500.
function serve(name, port, handler) {
  http.createServer(async (req, res) => {
    try {
      const url = new URL(req.url, `http://${HOST}:${port}`);
      await handler(req, res, url, await readBody(req));
    } catch (e) {
      console.error(`[${name}]`, e);
      if (!res.headersSent) send(res, 500, { error: String(e.message || e) });
    }
  }).listen(port, HOST, () => console.log(`[${name}] listening on ${HOST}:${port}`));
}

// --- Pusher (pusher-http-java: pusher.trigger / batch trigger, host 127.0.0.1:4570, unencrypted) ---
// Keeps triggered events in memory (auth query parameters are accepted unchecked); lists them at GET /pusher/events.
const pusherEvents = [];
serve('pusher', 4570, (req, res, url, body) => {
  let m;
  if (req.method === 'POST' && (m = url.pathname.match(/^\/apps\/([^/]+)\/(events|batch_events)$/))) {
    const json = parseJson(body);
    if (!json || typeof json !== 'object') return send(res, 400, { error: 'invalid JSON body' });
    const list = m[2] === 'batch_events' ? (json.batch || []) : [json];
    for (const e of list) {
      pusherEvents.push({ appId: m[1], channels: e.channels || (e.channel ? [e.channel] : []),
        name: e.name, data: e.data, socket_id: e.socket_id, at: new Date().toISOString() });
    }
    return send(res, 200, {});
  }
  if (req.method === 'GET' && url.pathname === '/pusher/events') return send(res, 200, pusherEvents);
  send(res, 404, { error: 'not found' });
});

// --- DMS (dms-url: POST /auth/register and /auth/register/sso) ---
// Registers or updates users in memory, keyed by email (or username), answers 201 with the stored user; GET /users lists them.
const dmsUsers = new Map();
serve('dms', 4571, (req, res, url, body) => {
  if (req.method === 'POST' && (url.pathname === '/auth/register' || url.pathname === '/auth/register/sso')) {
    const user = parseJson(body);
    if (!user || typeof user !== 'object') return send(res, 400, { error: 'invalid JSON body' });
    const key = user.email || user.username || `user-${dmsUsers.size + 1}`;
    const stored = Object.assign({}, dmsUsers.get(key), user, { registeredVia: url.pathname });
    dmsUsers.set(key, stored);
    return send(res, 201, stored);
  }
  if (req.method === 'GET' && url.pathname === '/users') return send(res, 200, [...dmsUsers.values()]);
  send(res, 404, { error: 'not found' });
});

// --- File server (FileUploadToLaravelServer: uploadFile / downloadFile) ---
// POST /upload (multipart, part "file") stores the file and answers "storedName,url"; GET /files/<name> serves it.
function parseMultipart(buf, contentType) {
  const bm = /boundary=(?:"([^"]+)"|([^;]+))/i.exec(contentType || '');
  if (!bm) return [];
  const delim = Buffer.from('--' + (bm[1] || bm[2]).trim());
  const parts = [];
  let pos = buf.indexOf(delim);
  while (pos !== -1) {
    const start = pos + delim.length;
    if (buf.slice(start, start + 2).toString() === '--') break; // closing delimiter
    const next = buf.indexOf(delim, start);
    if (next === -1) break;
    const part = buf.slice(start + 2, next - 2); // skip CRLF after delimiter and before the next one
    const sep = part.indexOf('\r\n\r\n');
    if (sep !== -1) {
      const headers = part.slice(0, sep).toString('utf8');
      const disp = /content-disposition:([^\r\n]*)/i.exec(headers);
      const attr = (n) => { const r = new RegExp(`\\b${n}="([^"]*)"`, 'i').exec(disp ? disp[1] : ''); return r && r[1]; };
      parts.push({ name: attr('name'), filename: attr('filename'), data: part.slice(sep + 4) });
    }
    pos = next;
  }
  return parts;
}
serve('files', 4572, (req, res, url, body) => {
  if (req.method === 'POST' && url.pathname === '/upload') {
    const file = parseMultipart(body, req.headers['content-type']).find((p) => p.name === 'file');
    if (!file) return send(res, 400, 'missing multipart part "file"');
    const base = path.basename(file.filename || 'file').replace(/[^\w.-]+/g, '_');
    const storedName = `${Date.now()}_${crypto.randomBytes(4).toString('hex')}_${base}`;
    fs.writeFileSync(path.join(filesDir, storedName), file.data);
    return send(res, 200, `${storedName},http://${HOST}:4572/files/${encodeURIComponent(storedName)}`);
  }
  const m = url.pathname.match(/^\/files\/([^/]+)$/);
  if (req.method === 'GET' && m) {
    const file = path.join(filesDir, path.basename(decodeURIComponent(m[1])));
    if (!fs.existsSync(file)) return send(res, 404, 'not found');
    return send(res, 200, fs.readFileSync(file), 'application/octet-stream');
  }
  send(res, 404, 'not found');
});

// --- Chat server (ChatApiService.sendStoreUpdate: POST /api/store-update) ---
// Keeps each store update in memory and answers {"status":"success"}; GET /api/store-updates lists them.
const storeUpdates = [];
serve('chat', 4573, (req, res, url, body) => {
  if (req.method === 'POST' && url.pathname === '/api/store-update') {
    const json = parseJson(body);
    storeUpdates.push(json === undefined ? body.toString('utf8') : json);
    return send(res, 200, { status: 'success' });
  }
  if (req.method === 'GET' && url.pathname === '/api/store-updates') return send(res, 200, storeUpdates);
  send(res, 404, { error: 'not found' });
});

// --- Elasticsearch header front (Spring Data ES 5.5 / elasticsearch-java 8.x client -> ES 7.10.2) ---
// Proxies 127.0.0.1:9201 -> 127.0.0.1:9200, rewriting "application/vnd.elasticsearch+json; compatible-with=8"
// (and +x-ndjson) in Accept/Content-Type to plain types that 7.10 accepts, and adding X-Elastic-Product to answers.
const ES_TARGET = { host: HOST, port: 9200 };
const plainType = (v) => v && String(v).replace(/application\/vnd\.elasticsearch\+(x-ndjson|json)[^,]*/gi, 'application/$1');
http.createServer((req, res) => {
  const headers = Object.assign({}, req.headers, { host: `${ES_TARGET.host}:${ES_TARGET.port}` });
  for (const h of ['accept', 'content-type']) if (headers[h]) headers[h] = plainType(headers[h]);
  const up = http.request({ ...ES_TARGET, method: req.method, path: req.url, headers }, (upRes) => {
    res.writeHead(upRes.statusCode, Object.assign({}, upRes.headers, { 'x-elastic-product': 'Elasticsearch' }));
    upRes.pipe(res);
  });
  up.on('error', (e) => { if (!res.headersSent) send(res, 502, { error: `elasticsearch: ${e.message}` }); else res.destroy(); });
  req.pipe(up);
}).listen(9201, HOST, () => console.log(`[es-front] listening on ${HOST}:9201 -> ${ES_TARGET.port}`));
